/*
 * Declares reactive dashboard queries that return statistics streams, untyped Mono<Object>
 * aggregates or a utilisation map. Most queries take a list of user team ids, and several also
 * take a date range.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.dashboard.DashboardResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IDashboardService {

    /**
     * Keyed by a String purchase order number. IProjectService takes the same number as a Long.
     */
    Flux<DashboardResponse.Statistics> getProjectStatisticsWithCategory(String purchaseOrderNumber);

    /**
     * Only this query marks both range ends NotNull. getTaskActivity takes the same range without
     * the constraints.
     */
    Mono<Object> getProjectStatistics(List<Long> userTeamIds, @NotNull LocalDateTime fromDate, @NotNull LocalDateTime toDate);

    Flux<DashboardResponse.Statistics> getTaskStatistics(Long projectId);

    Flux<DashboardResponse.Statistics> getWorkItemStatisticsWithCategory(Long deliverableId);

    /**
     * The result type is Object, so callers must know the concrete shape the implementation emits.
     */
    Mono<Object> getTaskActivity(List<Long> userTeamIds, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<Object> getProjectTeamComparison(List<Long> userTeamIds);

    Mono<Object> getEmployeeSatisfaction(List<Long> userTeamIds);

    Mono<Object> getClientSatisfaction(List<Long> userTeamIds);

    Mono<Object> getEmployeeTeamWise(List<Long> userTeamIds);

    Mono<Object> getEmployeeLocation(List<Long> userTeamIds);

    Mono<Object> getEmployeeStructure(List<Long> userTeamIds);

    Mono<Object> getEmployeeDivision(List<Long> userTeamIds);

    Mono<Object> getEmployeeType(List<Long> userTeamIds);

    /**
     * Returns a Map of String keys to Integer values for one employee over the given range.
     */
    Mono<Map<String, Integer>> getEmployeeWeeklyUtilization(Long employeeId, LocalDateTime fromDate, LocalDateTime toDate);
}
