package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableBaseModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.ReadOnlyProperty;
import org.springframework.data.relational.core.mapping.Column;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public abstract class BaseRepositoryModel {

    @Id
    private Long id;

    @Column(TableBaseModel.createdBy)
    private Long createdBy;

    @Column(TableBaseModel.modifiedBy)
    private Long modifiedBy;

    @Column(TableBaseModel.userTeamId)
    private Long userTeamId;

    // Set by the database when the row is written
    @ReadOnlyProperty
    @Column(TableBaseModel.createdDate)
    private Timestamp createdDate;

    @ReadOnlyProperty
    @Column(TableBaseModel.lastModifiedDate)
    private Timestamp lastModifiedDate;

    @Column(TableBaseModel.deleted)
    private Boolean deleted;

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ItemInfo {
        private Long id;
        private Long createdBy;
        private LocalDateTime createdDate;
        private LocalDateTime lastModifiedDate;
        private Long modifiedBy;
        private Long userTeamId;
        private Boolean deleted;
    }
}
