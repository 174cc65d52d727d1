/*
 * Serves dashboard figures for employees, tasks, projects and purchase orders. Most methods pass
 * their filters to DashboardRepositoryService, and where statistics come back as a stream they map
 * each entry through DashboardMapper into DashboardResponse.Statistics. The rest aggregate in
 * memory and return the result as a Mono<Object>. Task activities and employees are collected into
 * maps from a grouping key to a count, and per-team project statistics into a map keyed by team
 * id.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.DashboardMapper;
import com.fs.ps.app.application.services.port.IDashboardService;
import com.fs.ps.app.application.services.response.dashboard.DashboardResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.reactive.DashboardRepositoryService;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.domain.repository.service.PurchaseOrderRepositoryService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class DashboardService implements IDashboardService {

    private static final Logger log = LoggerFactory.getLogger(DashboardService.class);

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    @Autowired
    private PurchaseOrderRepositoryService purchaseOrderRepositoryService;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private DashboardRepositoryService dashboardRepositoryService;

    @Autowired
    private DashboardMapper dashboardMapper;

    @Override
    public Mono<Map<String, Integer>> getEmployeeWeeklyUtilization(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        // An empty utilization result becomes NotFoundException with NOT_FOUND, so callers never
        // get an empty Mono here.
        return dashboardRepositoryService.getEmployeeWeeklyUtilization(employeeId, startDate, endDate)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<DashboardResponse.Statistics> getTaskStatistics(Long projectId) {
        // switchIfEmpty with a Mono.error fails the Flux only when no statistics are emitted at
        // all. A non-empty result passes through, mapped one for one. The two category methods
        // below follow the same rule.
        return dashboardRepositoryService.getTaskStatistics(projectId)
                .map(dashboardMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<Object> getProjectStatistics(List<Long> userTeamIds, @NotNull LocalDateTime startDate, @NotNull LocalDateTime endDate) {

        // Passed straight through, so unlike the statistics methods an empty result comes back as
        // is, with no error.
        return dashboardRepositoryService.getProjectStatistics(userTeamIds, startDate, endDate);
    }

    @Override
    public Flux<DashboardResponse.Statistics> getProjectStatisticsWithCategory(String purchaseOrderNumber) {

        return dashboardRepositoryService.getProjectStatisticsWithCategory(purchaseOrderNumber)
                .map(dashboardMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<DashboardResponse.Statistics> getWorkItemStatisticsWithCategory(Long deliverableId) {

        return dashboardRepositoryService.getWorkItemStatisticsWithCategory(deliverableId)
                .map(dashboardMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * The repository is called with null as its second argument. groupingBy with counting maps
     * each status to a Long count: activities with statuses A, A, B give {A=2, B=1}, and no
     * activities give an empty map, not an error.
     */
    @Override
    public Mono<Object> getTaskActivity(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Task activities of the teams in the period, counted by status
        return projectTaskRepositoryService.findAllTaskActivities(userTeamIds, null, startDate, endDate)
                .collect(Collectors.groupingBy(TaskActivityModel.TaskActivityInfo::getStatus, Collectors.counting()))
                .cast(Object.class);
    }

    /**
     * concatMap queries one team at a time in list order. A team whose statistics are empty gets
     * no entry, a repeated id keeps its last value, an empty list yields an empty map, and a null
     * id fails in List.of.
     */
    @Override
    public Mono<Object> getProjectTeamComparison(List<Long> userTeamIds) {
        // The project statistics of each team, side by side
        return Flux.fromIterable(userTeamIds)
                .concatMap(userTeamId -> dashboardRepositoryService.getProjectStatistics(List.of(userTeamId))
                        .map(projectStatistics -> Map.entry(userTeamId, projectStatistics)))
                .collectMap(Map.Entry::getKey, Map.Entry::getValue)
                .cast(Object.class);
    }

    @Override
    public Mono<Object> getEmployeeSatisfaction(List<Long> userTeamIds) {
        return null;
    }

    @Override
    public Mono<Object> getClientSatisfaction(List<Long> userTeamIds) {
        return null;
    }

    /**
     * The five employee breakdowns differ only in the column they pass to countEmployees.
     */
    @Override
    public Mono<Object> getEmployeeTeamWise(List<Long> userTeamIds) {
        return countEmployees(userTeamIds, EmployeeModel::getUserTeamId);
    }

    @Override
    public Mono<Object> getEmployeeLocation(List<Long> userTeamIds) {
        return countEmployees(userTeamIds, EmployeeModel::getLocation);
    }

    @Override
    public Mono<Object> getEmployeeStructure(List<Long> userTeamIds) {
        return countEmployees(userTeamIds, EmployeeModel::getDepartment);
    }

    @Override
    public Mono<Object> getEmployeeDivision(List<Long> userTeamIds) {
        return countEmployees(userTeamIds, EmployeeModel::getDivision);
    }

    @Override
    public Mono<Object> getEmployeeType(List<Long> userTeamIds) {
        return countEmployees(userTeamIds, EmployeeModel::getEmpType);
    }

    // Employees of the teams counted by one of their columns; an empty column counts as "Unknown"
    private Mono<Object> countEmployees(List<Long> userTeamIds, Function<EmployeeModel, Object> column) {
        // Team ids are turned into strings for findEmployeeByTeamIds, so [7, 12] becomes ["7",
        // "12"]. Grouping keys are strings too. With two employees in team 7 and one with no team,
        // the team breakdown is {"7"=2, "Unknown"=1}.
        return employeeRepositoryService.findEmployeeByTeamIds(userTeamIds.stream().map(String::valueOf).collect(Collectors.toList()))
                .collect(Collectors.groupingBy(employeeModel -> Objects.toString(column.apply(employeeModel), "Unknown"), Collectors.counting()))
                .cast(Object.class);
    }
}
