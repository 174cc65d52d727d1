package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

// One task activity with its task and project, as the report queries return them
@Builder
@Getter
@Setter
@ToString
public class ProjectTaskActivityDetails {

    private Long projectId;
    private String projectCode;
    private String projectNumber;
    private String projectName;
    private BaseProjectModel.Status projectStatus;
    private BaseProjectModel.Type projectType;
    private String projectSubType;
    private String projectCategory;
    private LocalDateTime projectStartTime;
    private LocalDateTime projectCompletionTime;
    private String productName;
    private String capexOpex;
    private String accountName;
    private String teamName;
    private String subTeamName;
    private String clientName;
    private String clientPartner;
    private String orderRefNumber;
    private String proposalNumber;
    private Long deliveryLead;
    private String location;
    private Map<String, Map<String, Object>> serviceLineEstimate;
    private ProjectModel.ProjectEstimateInfo projectEstimateInfo;
    private Map<String, List<Map<String, Integer>>> oldProjectEstimateJson;

    private Long taskId;
    private String taskName;
    private String taskCategory;
    private String taskProjectCategory;
    private TaskModel.TaskStatus taskStatus;
    private LocalDateTime taskStartTime;

    private Long taskActivityId;
    private String taskActivityName;
    private LocalDateTime taskActivityStartTime;
    private LocalDateTime taskActivityEndTime;
    private LocalDateTime taskPausedTime;
    private LocalDateTime recordedTaskStartTime;
    private LocalDateTime lastModifiedTime;
    private String taskCompletionComments;
    private TaskActivityModel.TaskActivityType taskActType;
    private TaskActivityModel.TaskType taskActProjType;
    private String taskActCategory;
    private String taskSkill;
    // Minutes; summed over the activities of the same task, user and day that are grouped here
    private Integer taskActivityDuration;
    // Minutes of this activity alone
    private Integer taskActActivityDuration;

    private Long userId;
    private String employeeName;
    private Long userGroupId;
    private String userGroupName;

    // The same task and user on later days
    @Builder.Default
    private List<ProjectTaskActivityDetails> subItems = new ArrayList<>();
    // Task activity id -> the other activities of the same task, user and day
    @Builder.Default
    private Map<Long, ProjectTaskActivityDetails> childProjectActivityDetailsMap = new LinkedHashMap<>();

    public void addToChildProjectActivityDetailsMap(ProjectTaskActivityDetails projectTaskActivityDetails) {
        childProjectActivityDetailsMap.put(projectTaskActivityDetails.getTaskActivityId(), projectTaskActivityDetails);
    }

    public Double getDurationInHours() {
        return Objects.nonNull(taskActivityDuration) ? taskActivityDuration / 60.0 : null;
    }

    public Double getActDurationInHours() {
        return Objects.nonNull(taskActActivityDuration) ? taskActActivityDuration / 60.0 : null;
    }

    public Set<String> getServiceLines() {
        return Objects.nonNull(serviceLineEstimate) ? serviceLineEstimate.keySet() : null;
    }
}
