package com.fs.ps.app.application.reports.dto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
public class UserUtilizationWeekWiseDetails {

    private String employeeName;
    private String empId;
    private String emailId;
    private String reportingManager;
    private String userGroupName;
    // Week key (DateUtils.getYearMonthWeekNumber) -> the utilization of that week, in the weeks' order
    @Builder.Default
    private Map<String, UserUtilization> userUtilizationMap = new LinkedHashMap<>();

    public void createUtilizationMap(List<String> yearMonthWeekNumberList, Map<String, Integer> numberOfDaysInAWeekMap) {
        for (String yearMonthWeekNumber : yearMonthWeekNumberList) {
            UserUtilization userUtilization = new UserUtilization();
            userUtilization.setNoOfWorkingDays(numberOfDaysInAWeekMap.get(yearMonthWeekNumber));
            userUtilizationMap.put(yearMonthWeekNumber, userUtilization);
        }
    }

    public boolean isUnderOrOverUtilized() {
        return userUtilizationMap.values().stream().anyMatch(UserUtilization::isUnderOrOverUtilized);
    }
}
