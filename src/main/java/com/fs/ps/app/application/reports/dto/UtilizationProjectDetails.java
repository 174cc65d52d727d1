package com.fs.ps.app.application.reports.dto;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
public class UtilizationProjectDetails {

    private String projectName;
    private String projectNumber;
    private String clientName;
    private String teamName;
    private String accountName;
    private String userGroupName;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private int month;
    private int weekNumber;
    private int year;
}
