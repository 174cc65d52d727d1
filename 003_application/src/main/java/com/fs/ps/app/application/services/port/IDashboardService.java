package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.dashboard.DashboardResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IDashboardService {

    Flux<DashboardResponse.Statistics> getProjectStatisticsWithCategory(String date);

    Mono<Object> getProjectStatistics(List<Long> projectId, @NotNull LocalDateTime fromDate, @NotNull LocalDateTime toDate);

    Flux<DashboardResponse.Statistics> getTaskStatistics(Long projectId);

    Flux<DashboardResponse.Statistics> getWorkItemStatisticsWithCategory(Long projectId);

    Mono<Object> getTaskActivity(List<Long> projectId, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<Object> getProjectTeamComparison(List<Long> projectId);

    Mono<Object> getEmployeeSatisfaction(List<Long> projectId);

    Mono<Object> getClientSatisfaction(List<Long> projectId);

    Mono<Object> getEmployeeTeamWise(List<Long> projectId);

    Mono<Object> getEmployeeLocation(List<Long> projectId);

    Mono<Object> getEmployeeStructure(List<Long> projectId);

    Mono<Object> getEmployeeDivision(List<Long> projectId);

    Mono<Object> getEmployeeType(List<Long> projectId);

    Mono<Map<String, Integer>> getEmployeeWeeklyUtilization(Long employeeId, LocalDateTime fromDate, LocalDateTime toDate);
}
