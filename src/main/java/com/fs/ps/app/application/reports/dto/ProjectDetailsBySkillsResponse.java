package com.fs.ps.app.application.reports.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class ProjectDetailsBySkillsResponse {

    private String projectId;
    private String projectName;
    private String projectType;
    private String projectSubType;
    private String poNumber;
    private String orderBookId;
    private String proposalNumber;
    private String account;
    private String team;
    private String teamName;
    private String clientName;
    private String clientPartner;
    private String location;
    private String productName;
    private String capexOpex;
    private Set<String> serviceLines;
    // Month (DateUtils.getMonthYear) -> skill -> estimated and spent time
    private Map<String, Map<String, SkillSetResponse>> monthsSkills = new HashMap<>();

    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class SkillSetResponse {

        // User team id -> estimated hours
        private Map<Long, Integer> estimatedHours = new HashMap<>();
        // Sum of the task activities' durations, in minutes as the callers pass them
        private int totalHours;
        private List<Resources> resources;

        public void addEstimatedHours(Long userTeamId, Integer hours) {
            estimatedHours.merge(userTeamId, hours, Integer::sum);
        }

        public void addTotalHours(int mins) {
            totalHours += mins;
        }
    }

    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class Resources {

        private Long id;
        private String name;
        private String employeeCode;
        private int minsSpent;

        public void addMinsSpent(int mins) {
            minsSpent += mins;
        }
    }
}
