package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableAttendanceModel;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableAttendanceModel.TABLE_NAME)
public class AttendanceModel extends BaseRepositoryModel {

    @Column(TableAttendanceModel.markTime)
    private Timestamp markTime;

    @Column(TableAttendanceModel.employeeId)
    private Long employeeId;
}
