package com.fs.ps.app.application.reports.dto;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
@ToString(callSuper = true)
public class UserUtilizationDetails extends UserUtilization {

    private String employeeName;
    private String empId;
    private String emailId;
    private String reportingManager;
    private String userGroupName;
    private boolean enabledUserActiveUtilization;
    private Set<String> teamMembers;
    private List<UtilizationProjectDetails> utilizationProjectDetailsList;
}
