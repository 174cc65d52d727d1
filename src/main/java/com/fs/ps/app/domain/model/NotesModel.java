package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableNotesModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;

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
@Table(TableNotesModel.TABLE_NAME)
public class NotesModel extends BaseRepositoryModel {

    @Column(TableNotesModel.name)
    private String name;

    @Column(TableNotesModel.description)
    private String description;

    @Column(TableNotesModel.noteDateTime)
    private Timestamp noteDateTime;

    @Column(TableNotesModel.remindMe)
    private boolean remindMe;

    @Column(TableNotesModel.status)
    private Status status;

    public enum Status {
        NEW, INPROGRESS, COMPLETED
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class NotesInfo extends BaseRepositoryModel.ItemInfo {
        private String name;
        private String description;
        private LocalDateTime noteDateTime;
        private boolean remindMe;
        private Status status;
    }
}
