package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableProjectEmployeeFavRelModel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

// An employee's favourite project
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableProjectEmployeeFavRelModel.TABLE_NAME)
public class ProjectEmployeeFavRelModel {

    @Id
    private Long id;

    @Column(TableProjectEmployeeFavRelModel.employeeId)
    private Long employeeId;

    @Column(TableProjectEmployeeFavRelModel.projectId)
    private Long projectId;

    @Column(TableProjectEmployeeFavRelModel.favorite)
    private Boolean favorite;
}
