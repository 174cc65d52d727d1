package com.fs.ps.app.domain.model;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

// Rows of the dashboard queries; not a stored entity
public class DashboardInfo {

    @Builder
    @Getter
    @ToString
    public static class Statistics {
        private String category;
        private Integer newCount;
        private Integer assignedCount;
        private Integer inProgressCount;
        private Integer completedCount;
        private Integer completedDurationInMins;
        private Integer pendingDurationInMins;
    }
}
