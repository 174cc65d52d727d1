package com.fs.ps.app.application.services.response.dashboard;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

public class DashboardResponse {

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
