/*
 * Declares the reactive contract for dashboard statistics, each returning a ServiceResponse
 * wrapped in a ResponseEntity. Most queries are scoped by a list of user team ids. The
 * utilization, project statistics and task activity queries also take a LocalDateTime range, with
 * utilization scoped to one employee rather than teams. The category and task statistics each look
 * up a single purchase order number, project or work item.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IDashboardController {

    Mono<ResponseEntity<ServiceResponse>> employeeWeeklyUtilization(Long employeeId, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<ResponseEntity<ServiceResponse>> projectStatistics(List<Long> userTeamIds, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<ResponseEntity<ServiceResponse>> projectStatisticsWithCategory(String purchaseOrderNumber);

    Mono<ResponseEntity<ServiceResponse>> taskStatistics(Long projectId);

    Mono<ResponseEntity<ServiceResponse>> workItemStatisticsWithCategory(Long workItemId);

    Mono<ResponseEntity<ServiceResponse>> taskActivity(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> projectTeamComparison(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> employeeTeamWise(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> employeeLocation(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> employeeStructure(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> employeeDivision(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> employeeType(List<Long> userTeamIds);
}
