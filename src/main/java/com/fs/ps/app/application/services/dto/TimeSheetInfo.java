package com.fs.ps.app.application.services.dto;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

// A week of work items: project items by project id, the others by category; each task holds its entries by day ("yyyy-MMM-dd")
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class TimeSheetInfo {
    private Map<String, TimeSheetProjectInfo> project;
    private Map<String, TimeSheetNonProjectInfo> nonProject;

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TimeSheetProjectInfo {
        private String projectCode;
        private String projectName;
        private List<TimeSheetTaskInfo> tasks;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TimeSheetNonProjectInfo {
        private List<TimeSheetTaskInfo> tasks;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class TimeSheetTaskInfo {
        private Long taskId;
        private Long employeeId;
        private Long userTeamId;
        private Long timeSheetId;
        private String taskName;
        private String workItemName;
        private String description;
        private String taskActCategory;
        private String requestingTeamName;
        private String clientPartner;
        private String division;
        private String account;
        private Map<String, WorkItemTimeEntry> timeEntry;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class WorkItemTimeEntry {
        private Long workItemId;
        private Long timeSheetId;
        private Integer timesheetTimeMins;
        private String timesheetStatus;
        private String comments;
        private String skill;
        private Integer quantity;
        // "H:mm" start of the work item on its day
        private String workItemStartTime;
        private TaskActivityModel.Status workItemStatus;
        @Builder.Default
        private Boolean isNew = false;
        @Builder.Default
        private Boolean isUpdated = false;
    }
}
