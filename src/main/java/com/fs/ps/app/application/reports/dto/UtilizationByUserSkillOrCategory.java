package com.fs.ps.app.application.reports.dto;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class UtilizationByUserSkillOrCategory {

    private String monthYear;
    private String skillOrCategory;
    private Set<String> projectAccounts;
    private Long employeeId;
    private String employeeCode;
    private String employeeName;
    private String designation;
    private String userGroupName;
    private Integer billableMins;
    private Integer nonBillableMins;
    private Integer leaveMins;
    private Integer holidayMins;
}
