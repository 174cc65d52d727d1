/*
 * Copies dashboard statistics for one category from the domain DashboardInfo form into the
 * response form.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.response.dashboard.DashboardResponse;
import com.fs.ps.app.domain.model.DashboardInfo;

import org.springframework.stereotype.Component;

@Component
public class DashboardMapper extends BaseMapper {

    /**
     * Copies the category name, the assigned, in-progress, new and completed counts, and the
     * completed and pending durations in minutes one-to-one. Unlike the other mappers, it does not
     * pass the result through the inherited two-argument map.
     */
    public DashboardResponse.Statistics map(DashboardInfo.Statistics statistics) {
        return DashboardResponse.Statistics.builder()
                .category(statistics.getCategory())
                .assignedCount(statistics.getAssignedCount())
                .inProgressCount(statistics.getInProgressCount())
                .newCount(statistics.getNewCount())
                .completedCount(statistics.getCompletedCount())
                .completedDurationInMins(statistics.getCompletedDurationInMins())
                .pendingDurationInMins(statistics.getPendingDurationInMins())
                .build();
    }

}
