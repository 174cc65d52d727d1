package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

// A project's estimate against the time spent on it, for the PO estimation report
@Builder
@Getter
@ToString
public class POEstimateProjectTaskActivityDetails {

    private Long projectId;
    private String projectCode;
    private String projectNumber;
    private String projectName;
    private BaseProjectModel.Status projectStatus;
    private BaseProjectModel.Type projectType;
    private LocalDateTime projectStartTime;
    private LocalDateTime projectCompletionTime;
    private String projectTeamName;
    private String projectClientName;
    private String projectAccountName;
    private Long projectLead;
    private String deliveryLeadName;
    private Integer projectDurationHrs;
    private Integer taskActivityDuration;
    private String orderBookId;
    private String proposalNumber;
    private String clientPartner;
    private String location;
    private String productName;
    private String capexOpex;
    private String userGroupName;
    private ProjectModel.ProjectEstimateInfo projectEstimateInfo;
}
