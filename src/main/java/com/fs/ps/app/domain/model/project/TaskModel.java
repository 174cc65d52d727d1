package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableTaskModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableTaskModel.TABLE_NAME)
public class TaskModel extends BaseRepositoryModel {

    @Column(TableTaskModel.projectId)
    private Long projectId;

    @Column(TableTaskModel.name)
    private String name;

    @Column(TableTaskModel.description)
    private String description;

    @Column(TableTaskModel.priority)
    private TaskPriority priority;

    @Column(TableTaskModel.estStartTime)
    private Timestamp estStartTime;

    @Column(TableTaskModel.estCompletionTime)
    private Timestamp estCompletionTime;

    @Column(TableTaskModel.estDuration)
    private Integer estDuration;

    @Column(TableTaskModel.taskOwner)
    private Long taskOwner;

    @Column(TableTaskModel.taskType)
    private TaskType taskType;

    @Column(TableTaskModel.status)
    private TaskStatus status;

    // TableTaskModel has no constant for this column
    @Column("active")
    private Boolean active;

    @Column(TableTaskModel.serviceLine)
    private String serviceLine;

    @Column(TableTaskModel.taskCategory)
    private String taskCategory;

    @Column(TableTaskModel.clonedFromId)
    private Long clonedFromId;

    @Column(TableTaskModel.restrictedByUserTeamIds)
    private String restrictedByUserTeamIds;

    @Column(TableTaskModel.restrictedByEmployeeIds)
    private String restrictedByEmployeeIds;

    @Column(TableTaskModel.restrictedByEmployeeSkills)
    private String restrictedByEmployeeSkills;

    public enum TaskStatus {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED;

        public static TaskStatus valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(TaskStatus.class, value);
        }
    }

    public enum TaskPriority {
        LOW, MEDIUM, HIGH;

        public static TaskPriority valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(TaskPriority.class, value);
        }
    }

    public enum TaskType {
        PROJECT, NON_PROJECT;

        public static TaskType valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(TaskType.class, value);
        }
    }

    // Fields shared by the task request and response; lists travel as comma separated strings in the model
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TaskInfo extends BaseRepositoryModel.ItemInfo {
        private Long projectId;
        private String name;
        private String description;
        private String priority;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private Integer estDuration;
        private Long taskOwner;
        private String taskType;
        private String status;
        private Boolean active;
        private String serviceLine;
        private String taskCategory;
        private List<Long> restrictedByUserTeamIds;
        private List<Long> restrictedByEmployeeIds;
        private List<String> restrictedByEmployeeSkills;
    }

    // Row of the task list query: the task with the totals of its activities
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TaskInfoActivitySummaryInfo extends TaskInfo {
        private Long billableHours;
        private Long nonBillableHours;
        private Long actualHours;
        private Long completedTaskActivityCount;
        private Long taskActivityTotalCount;
        private List<Long> taskActivityEmployeeIds;
    }
}
