/*
 * Dashboard figures are exposed as read-only GET endpoints under /api/v1/dashboard, each a thin
 * adapter over IDashboardService. A handler binds its query or path values and passes them
 * unchanged to one service method. It wraps the result as the payload of a ServiceResponse in a
 * 200 response. Some service methods give one value and some give a stream that is first gathered
 * into a list. Any error in a chain is handed to the shared ExceptionHandler, so every endpoint
 * has the same failure shape; the handlers share no state and need no call order.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IDashboardController;
import com.fs.ps.app.application.services.port.IDashboardService;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/dashboard")
class DashboardController implements IDashboardController {

	private static final Logger log = LoggerFactory.getLogger(DashboardController.class);
	/**
	 * Shared error translator: each handler's onErrorResume passes any error from its chain to
	 * processException, and the Mono it returns replaces the failed result, so it must emit the
	 * same ResponseEntity<ServiceResponse> type.
	 */
	@Autowired
	private ExceptionHandler exceptionHandler;

	/**
	 * Sole source of dashboard data; every endpoint below makes exactly one call on it per
	 * request.
	 */
	@Autowired
	private IDashboardService dashboardService;

	@Override
	@GetMapping(value = "/employee/utilization")
	public Mono<ResponseEntity<ServiceResponse>> employeeWeeklyUtilization(@RequestParam(name="employeeId") final Long employeeId,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime startDate,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime endDate) {
		// The service returns a single value here, so map wraps it directly. If that Mono
		// completes empty, map never runs and no ResponseEntity is emitted at all.
		return dashboardService.getEmployeeWeeklyUtilization(employeeId,startDate,endDate)
				.map(
						employeeWeeklyUtilizationResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(employeeWeeklyUtilizationResponse)
										.build()))
				.onErrorResume(exception -> {
					// Reached only when the chain signals an error, whether from the service or
					// from building the response; the handler's Mono is sent in place of the 200.
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * userTeamIds accepts repeated or comma-separated values, so ?userTeamIds=1,2 binds to [1, 2].
	 * The range is passed on as received, with no day-boundary adjustment.
	 */
	@Override
	@GetMapping(value = "/statistics/projects")
	public Mono<ResponseEntity<ServiceResponse>> projectStatistics(@RequestParam(name="userTeamIds") final List<Long> userTeamIds,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime startDate,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime endDate) {
		return dashboardService.getProjectStatistics(userTeamIds,startDate,endDate)
				.map(
						projectStatisticsResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(projectStatisticsResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	@Override
	@GetMapping(value = "/project/statistics/{purchaseOrderNumber}")
	public Mono<ResponseEntity<ServiceResponse>> projectStatisticsWithCategory(@PathVariable(name="purchaseOrderNumber") String purchaseOrderNumber) {
		// This service method yields a stream, so collectList gathers every element into one list
		// before wrapping. An empty stream still gives a 200 whose payload is an empty list rather
		// than no response.
		return dashboardService.getProjectStatisticsWithCategory(purchaseOrderNumber).collectList()
				.map(
						projectStatisticsResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(projectStatisticsResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * projectId is taken from the last path segment and converted to Long, so a non-numeric
	 * segment fails before the method body runs.
	 */
	@Override
	@GetMapping(value = "/task/statistics/{projectId}")
	public Mono<ResponseEntity<ServiceResponse>> taskStatistics(@PathVariable(name="projectId") Long projectId) {
		return dashboardService.getTaskStatistics(projectId).collectList()
				.map(
						taskStatisticsResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(taskStatisticsResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	@Override
	@GetMapping(value = "/workitem/statistics/{deliverableId}")
	public Mono<ResponseEntity<ServiceResponse>> workItemStatisticsWithCategory(@PathVariable(name="deliverableId") Long deliverableId) {
		// Same stream-to-list pattern as the two endpoints above, keyed by deliverableId.
		return dashboardService.getWorkItemStatisticsWithCategory(deliverableId).collectList()
				.map(
						workItemStatisticsResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(workItemStatisticsResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * Same team-and-range inputs as projectStatistics, but the result is mapped without
	 * collectList, because the declared Mono return type needs the service to give one aggregated
	 * value.
	 */
	@Override
	@GetMapping(value = "/project/taskactivity")
	public Mono<ResponseEntity<ServiceResponse>> taskActivity(@RequestParam(name="userTeamIds") final List<Long> userTeamIds,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime startDate,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
			@NotNull @RequestParam final LocalDateTime endDate) {
		return dashboardService.getTaskActivity(userTeamIds,startDate,endDate)
				.map(
						taskActivityResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(taskActivityResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	@Override
	@GetMapping(value = "/project/teamcomparison")
	public Mono<ResponseEntity<ServiceResponse>> projectTeamComparison(@RequestParam(name="userTeamIds") final List<Long> userTeamIds) {
		// Takes only team IDs and no date range, so the comparison covers whatever period the
		// service chooses.
		return dashboardService.getProjectTeamComparison(userTeamIds)
				.map(
						projectTeamComparisonResponse -> ResponseEntity.ok()
								.body(ServiceResponse.builder().payload(projectTeamComparisonResponse)
										.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * This and the next four employee breakdowns share one shape: a userTeamIds list in, one
	 * service value out as the payload.
	 */
	@Override
	@GetMapping(value = "/employee/teamwise")
	public Mono<ResponseEntity<ServiceResponse>> employeeTeamWise(@RequestParam(name="userTeamIds") final List<Long> userTeamIds){
		return dashboardService.getEmployeeTeamWise(userTeamIds).map(employeeTeamWiseResponse -> ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(employeeTeamWiseResponse)
						.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@GetMapping(value = "/employee/location")
	public Mono<ResponseEntity<ServiceResponse>> employeeLocation(@RequestParam(name="userTeamIds") final List<Long> userTeamIds) {
		// Location breakdown for the given teams, wrapped the same way as the team-wise figures.
		return dashboardService.getEmployeeLocation(userTeamIds).map(employeeLocationResponse -> ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(employeeLocationResponse)
						.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@GetMapping(value = "/employee/structure")
	public Mono<ResponseEntity<ServiceResponse>> employeeStructure(@RequestParam(name="userTeamIds") final List<Long> userTeamIds) {
		// Structure breakdown for the given teams; an empty service result yields no response, as
		// with the other single-value endpoints.
		return dashboardService.getEmployeeStructure(userTeamIds).map(employeeStructureResponse -> ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(employeeStructureResponse)
						.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@GetMapping(value = "/employee/division")
	public Mono<ResponseEntity<ServiceResponse>> employeeDivision(@RequestParam(name="userTeamIds") final List<Long> userTeamIds) {
		// Division breakdown for the given teams, built with the same map and error path.
		return dashboardService.getEmployeeDivision(userTeamIds).map(employeeDivisionResponse -> ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(employeeDivisionResponse)
						.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@GetMapping(value = "/employee/type")
	public Mono<ResponseEntity<ServiceResponse>> employeeType(@RequestParam(name="userTeamIds") final List<Long> userTeamIds) {
		// Employee-type breakdown for the given teams, the last of the five endpoints keyed only
		// by userTeamIds.
		return dashboardService.getEmployeeType(userTeamIds).map(employeeTypeResponse -> ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(employeeTypeResponse)
						.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

}
