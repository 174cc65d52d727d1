package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class DailyTimesheetDumpDetails {

    private String fullName;
    private String employeeeId;
    private String deliveryLead;
    private String userGroupName;
    private String clientName;
    private String accountName;
    private String teamName;
    private String subTeamName;
    private BaseProjectModel.Type projectType;
    private String projectCode;
    private String projectId;
    private String projectNumber;
    private String orderRefNumber;
    private String proposalNumber;
    private String projectName;
    private String projectStatus;
    private String projectCategory;
    private String productName;
    private String capexOpex;
    private String serviceLine;
    private String taskCategory;
    private String taskActCategory;
    private String taskName;
    private String taskActivityName;
    private String taskCompletionComments;
    private LocalDateTime taskStartTime;
    private LocalDateTime taskActivityStartTime;
    private LocalDateTime taskRecordedActivityStartTime;
    private LocalDateTime lastModifiedTime;
    private Double durationInHours;
    private Double actDurationInHours;
    private Integer actDurationInMins;
}
