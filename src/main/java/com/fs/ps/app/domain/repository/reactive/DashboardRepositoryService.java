package com.fs.ps.app.domain.repository.reactive;

import com.fs.ps.app.domain.model.DashboardInfo;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public class DashboardRepositoryService {

    // Number of projects of the teams in each status
    private static final String projectStatusCountQuery = "select status, count(*) as count from fs_project_model " +
            "where user_team_id in (:userTeamIds) and deleted = 0 group by status";

    // The same, of the projects that run within the dates
    private static final String projectStatusCountBetweenDatesQuery = "select status, count(*) as count from fs_project_model " +
            "where user_team_id in (:userTeamIds) and deleted = 0 and ((est_start_time >=:startDate and est_start_time <=:endDate) " +
            "or (est_start_time <=:startDate and est_completion_time >=:endDate) or (est_completion_time >=:startDate and est_completion_time <=:endDate)) " +
            "group by status";

    @Autowired
    private R2dbcEntityTemplate r2dbcEntityTemplate;

    public Mono<Map<String, Integer>> getEmployeeWeeklyUtilization(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        return databaseClient().sql(ReactiveQueries.Dashboard.weeklyUserUtilizationQuery)
                .bind("employeeId", employeeId)
                .bind("startDate", startDate)
                .bind("endDate", endDate)
                .map((row, metadata) -> {
                    Map<String, Integer> minutes = new LinkedHashMap<>();
                    metadata.getColumnMetadatas().forEach(column ->
                            minutes.put(column.getName(), Objects.requireNonNullElse(intValue(row, metadata, column.getName()), 0)));
                    return minutes;
                })
                .one();
    }

    public Mono<Object> getProjectStatistics(List<Long> userTeamIds) {
        return projectStatusCounts(databaseClient().sql(projectStatusCountQuery)
                .bind("userTeamIds", userTeamIds));
    }

    public Mono<Object> getProjectStatistics(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        return projectStatusCounts(databaseClient().sql(projectStatusCountBetweenDatesQuery)
                .bind("userTeamIds", userTeamIds)
                .bind("startDate", startDate)
                .bind("endDate", endDate));
    }

    private Mono<Object> projectStatusCounts(DatabaseClient.GenericExecuteSpec query) {
        return query.map((row, metadata) -> Map.entry(row.get("status", String.class), intValue(row, metadata, "count")))
                .all()
                .collectMap(Map.Entry::getKey, Map.Entry::getValue)
                .cast(Object.class);
    }

    public Flux<DashboardInfo.Statistics> getProjectStatisticsWithCategory(String purchaseOrderNumber) {
        return getStatistics(ReactiveQueries.Dashboard.projectStatisticsQuery, purchaseOrderNumber);
    }

    public Flux<DashboardInfo.Statistics> getTaskStatistics(Long projectId) {
        return getStatistics(ReactiveQueries.Dashboard.taskStatisticsQuery, projectId);
    }

    public Flux<DashboardInfo.Statistics> getWorkItemStatisticsWithCategory(Long taskId) {
        return getStatistics(ReactiveQueries.Dashboard.workItemStatisticsQuery, taskId);
    }

    private Flux<DashboardInfo.Statistics> getStatistics(String query, Object itemId) {
        return databaseClient().sql(query)
                .bind("itemId", itemId)
                .map((row, metadata) -> DashboardInfo.Statistics.builder()
                        .category(row.get("category", String.class))
                        .newCount(intValue(row, metadata, "newCount"))
                        .assignedCount(intValue(row, metadata, "assignedCount"))
                        .inProgressCount(intValue(row, metadata, "inProgressCount"))
                        .completedCount(intValue(row, metadata, "completedCount"))
                        .completedDurationInMins(intValue(row, metadata, "completedDurationInMins"))
                        .pendingDurationInMins(intValue(row, metadata, "pendingDurationInMins"))
                        .build())
                .all();
    }

    private DatabaseClient databaseClient() {
        return r2dbcEntityTemplate.getDatabaseClient();
    }

    // Sums come back as DECIMAL and counts as BIGINT; a column that the query lacks gives null
    private static Integer intValue(Row row, RowMetadata metadata, String column) {
        Number value = metadata.contains(column) ? (Number) row.get(column) : null;
        return Objects.nonNull(value) ? value.intValue() : null;
    }
}
