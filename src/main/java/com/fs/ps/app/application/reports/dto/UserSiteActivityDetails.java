package com.fs.ps.app.application.reports.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
public class UserSiteActivityDetails {

    private String employeeName;
    private String emailId;
    private String userGroupName;
    private String reportingManager;
    private boolean includeInactive;
    @Builder.Default
    private List<UserSiteActivityStatus> statusList = new ArrayList<>();
}
