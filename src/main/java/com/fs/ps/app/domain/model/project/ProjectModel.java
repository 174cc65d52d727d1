package com.fs.ps.app.domain.model.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableProjectModel;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableProjectModel.TABLE_NAME)
public class ProjectModel extends BaseProjectModel {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Column(TableProjectModel.code)
    private String code;

    @Column(TableProjectModel.purchaseOrderId)
    private Long purchaseOrderId;

    @Column(TableProjectModel.projectLead)
    private Long projectLead;

    @Column(TableProjectModel.orderBookRefNo)
    private String orderBookRef;

    @Column(TableProjectModel.projectLocation)
    private String location;

    // The old estimate: JSON of month -> list of {skill: hours}
    @Column(TableProjectModel.hoursUserSkillMonthlySplitJson)
    private String hoursUserSkillMonthlySplitJson;

    // JSON of ProjectEstimateInfo, read and written through getProjectEstimate/setProjectEstimate
    @Column(TableProjectModel.projectEstimateJson)
    private String projectEstimateJson;

    @Column(TableProjectModel.automationEnabled)
    private Boolean automationEnabled;

    @Column(TableProjectModel.revisedEstEnabled)
    private Boolean revisedEstEnabled;

    // Comma separated ids
    @Column(TableProjectModel.restrictedByUserTeamIds)
    private String restrictedByUserTeamIds;

    // Comma separated ids
    @Column(TableProjectModel.restrictedByEmployeeIds)
    private String restrictedByEmployeeIds;

    // Comma separated
    @Column(TableProjectModel.restrictedByEmployeeSkills)
    private String restrictedByEmployeeSkills;

    @Column(TableProjectModel.capexOpex)
    private String capexOpex;

    @Column(TableProjectModel.productName)
    private String productName;

    @SneakyThrows
    public ProjectEstimateInfo getProjectEstimate() {
        return Objects.nonNull(projectEstimateJson) ? OBJECT_MAPPER.readValue(projectEstimateJson, ProjectEstimateInfo.class) : null;
    }

    @SneakyThrows
    public void setProjectEstimate(ProjectEstimateInfo projectEstimate) {
        projectEstimateJson = Objects.nonNull(projectEstimate) ? OBJECT_MAPPER.writeValueAsString(projectEstimate) : null;
    }

    // Fields shared by the project request and responses; lists travel as comma separated strings in the model
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ProjectInfo extends BaseProjectModel.BaseProjectInfo {
        private String code;
        private Long purchaseOrderId;
        private String orderBookRef;
        private String location;
        private String capexOpex;
        private String productName;
        private Boolean automationEnabled;
        private Boolean revisedEstEnabled;
        private List<Long> restrictedByUserTeamIds;
        private List<Long> restrictedByEmployeeIds;
        private List<String> restrictedByEmployeeSkills;
    }

    // Row of the project list queries: the project with the totals of its tasks and activities
    // (durations in minutes, actualHours in hours), and with its tasks where the query joins one task a row
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ProjectTaskSummaryInfo extends ProjectInfo {
        private Boolean archived;
        private Boolean shared;
        private Boolean favorite;
        private Integer billableHours;
        private Integer nonBillableHours;
        private Integer actualHours;
        private Integer completedTaskCount;
        private Integer taskTotalCount;
        private List<Long> taskIds;
        private List<Long> availableUserTeamsIds;
        private List<Long> contributors;
        private ProjectEstimateInfo projectEstimate;
        private Set<TaskModel.TaskInfo> taskInfoList;
    }

    // A project's estimate: user team id -> the team's estimates
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ProjectEstimateInfo {
        private Map<String, TeamEstimate> teamEstimate;

        public enum EstimateType {
            SKILL
        }

        @NoArgsConstructor
        @Getter
        @Setter
        @ToString
        public static class TeamEstimate {
            private String teamName;
            // "yyyy-MM" -> estimate type -> skill -> {"estimate" or "estimateAutomation": hours}
            private Map<String, Map<EstimateType, Map<String, Map<String, Integer>>>> estimates;
        }
    }
}
