package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableTaskActivityModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.annotation.Transient;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableTaskActivityModel.TABLE_NAME)
public class TaskActivityModel extends BaseRepositoryModel {

    @Column(TableTaskActivityModel.taskId)
    private Long taskId;

    @Column(TableTaskActivityModel.taskType)
    private TaskType taskType;

    @Column(TableTaskActivityModel.taskActCategory)
    private String taskActCategory;

    @Column(TableTaskActivityModel.taskActivityType)
    private TaskActivityType taskActivityType;

    @Column(TableTaskActivityModel.clonedFromId)
    private Long clonedFromId;

    @Column(TableTaskActivityModel.clonedByIds)
    private String clonedByIds;

    @Column(TableTaskActivityModel.timeSheetId)
    private Long timeSheetId;

    @Column(TableTaskActivityModel.employeeId)
    private Long employeeId;

    @Column(TableTaskActivityModel.completedBy)
    private Long completedBy;

    @Column(TableTaskActivityModel.name)
    private String name;

    @Column(TableTaskActivityModel.description)
    private String description;

    @Column(TableTaskActivityModel.estDurationInMins)
    private Integer estDurationInMins;

    @Column(TableTaskActivityModel.durationInMins)
    private Integer durationInMins;

    @Column(TableTaskActivityModel.quantity)
    private Integer quantity;

    @Column(TableTaskActivityModel.estStartTime)
    private Timestamp estStartTime;

    @Column(TableTaskActivityModel.actualStartTime)
    private Timestamp actualStartTime;

    @Column(TableTaskActivityModel.actualEndTime)
    private Timestamp actualEndTime;

    @Column(TableTaskActivityModel.recordedStartTime)
    private Timestamp recordedStartTime;

    @Column(TableTaskActivityModel.recordedEndTime)
    private Timestamp recordedEndTime;

    @Column(TableTaskActivityModel.taskActivityPausedTime)
    private Timestamp taskActivityPausedTime;

    @Column(TableTaskActivityModel.inprogressComment)
    private String inProgressComment;

    @Column(TableTaskActivityModel.completionComment)
    private String completionComment;

    @Column(TableTaskActivityModel.status)
    private Status status;

    @Column(TableTaskActivityModel.skill)
    private String skill;

    @Column(TableTaskActivityModel.teamName)
    private String teamName;

    @Column(TableTaskActivityModel.clientPartner)
    private String clientPartner;

    @Column(TableTaskActivityModel.division)
    private String division;

    @Column(TableTaskActivityModel.account)
    private String account;

    // A timesheet entry that names an existing work item updates it; one without an id is new
    @Transient
    public boolean isUpdate() {
        return Objects.nonNull(getId());
    }

    public enum Status {
        NEW, ASSIGNED, READY_TO_START, INPROGRESS, PAUSED, COMPLETED, CLOSED;

        public static Status valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Status.class, value);
        }
    }

    public enum TaskActivityType {
        BILLABLE, NON_BILLABLE;

        public static TaskActivityType valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(TaskActivityType.class, value);
        }
    }

    public enum TaskType {
        PROJECT, NON_PROJECT, LEAVE, HOLIDAY;

        public static TaskType valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(TaskType.class, value);
        }
    }

    // Fields shared by the task activity request and response; enums travel as strings
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TaskActivityInfo extends BaseRepositoryModel.ItemInfo {
        private Long taskId;
        private String taskType;
        private String taskActCategory;
        private String taskActivityType;
        private Long clonedFromId;
        private List<Long> clonedByIds;
        private Long timeSheetId;
        private Long employeeId;
        private Long completedBy;
        private String name;
        private String description;
        private Integer estDurationInMins;
        private Integer durationInMins;
        private Integer quantity;
        private LocalDateTime estStartTime;
        private LocalDateTime actualStartTime;
        private LocalDateTime actualEndTime;
        private LocalDateTime recordedStartTime;
        private LocalDateTime recordedEndTime;
        private LocalDateTime taskActivityPausedTime;
        private String inProgressComment;
        private String completionComment;
        private String status;
        private String skill;
        private String teamName;
        private String clientPartner;
        private String division;
        private String account;
    }

    // Row of the task activity queries: the activity with its task and project
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TaskActivityTaskProjectInfo extends TaskActivityInfo {
        private String clientName;
        private String taskName;
        private String taskCategory;
        private String taskServiceLine;
        private LocalDateTime taskEstStartTime;
        private LocalDateTime taskEstCompletionTime;
        private Integer taskEstDurationHours;
        private LocalDateTime taskPausedTime;
        private String taskPriority;
        private Long projectId;
        private String projectName;
        private String projectCode;
        private String projectCategory;
        private LocalDateTime projectEstStartTime;
        private LocalDateTime projectEstCompletionTime;
        private Integer projectEstHours;
        private Integer stage;
    }
}
