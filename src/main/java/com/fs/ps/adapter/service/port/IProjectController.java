/*
 * Declares the reactive contract for project endpoints, each returning
 * Mono<ResponseEntity<ServiceResponse>>. It covers create and update by ProjectRequest, details
 * and info by id, and flag changes for delete, archive and per-employee favorite. It also declares
 * listings scoped by team, employee and date range, plus a timesheet listing and a search. Only
 * statusUpdate names its bindings here.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;

import reactor.core.publisher.Mono;

public interface IProjectController {

    Mono<ResponseEntity<ServiceResponse>> create(ProjectRequest projectRequest);

    Mono<ResponseEntity<ServiceResponse>> update(ProjectRequest projectRequest);

    Mono<ResponseEntity<ServiceResponse>> details(Long projectId);

    Mono<ResponseEntity<ServiceResponse>> delete(Long projectId, Boolean isDelete);

    /**
     * isOnlyUserTeams is a primitive boolean and so can never be null, unlike the Boolean flags
     * taken by delete, archive and favorite.
     */
    Mono<ResponseEntity<ServiceResponse>> list(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime fromDate,
                                               LocalDateTime toDate, boolean isOnlyUserTeams);

    /**
     * Both projectId and status are bound from the path, and projectId must be present.
     */
    Mono<ResponseEntity<ServiceResponse>> statusUpdate(@NotNull @PathVariable(name = "projectId") Long projectId,
                                                       @PathVariable(name = "status") String status);

    Mono<ResponseEntity<ServiceResponse>> archive(Long projectId, Boolean isArchive);

    Mono<ResponseEntity<ServiceResponse>> favorite(Long projectId, Long employeeId, Boolean isFavorite);

    /**
     * As in the bid request and purchase order contracts, remove receives the request headers as a
     * map.
     */
    Mono<ResponseEntity<ServiceResponse>> remove(Long projectId, Map<String, String> headers);

    /**
     * The purchase order number is typed Long here but String in
     * IDashboardController.projectStatisticsWithCategory.
     */
    Mono<ResponseEntity<ServiceResponse>> listByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> listForTimesheet(Long employeeId, Long userTeamId, LocalDateTime from,
                                                           LocalDateTime to, boolean isOnlyUserTeams);

    /**
     * The search criteria travel in a ProjectSearchRequest, while employee, team scope and the
     * team-only flag come as separate arguments.
     */
    Mono<ResponseEntity<ServiceResponse>> searchItem(Long employeeId, List<Long> userTeamIds, boolean isOnlyUserTeams,
                                                     ProjectSearchRequest projectSearchRequest);

    Mono<ResponseEntity<ServiceResponse>> info(Long projectId);

    /**
     * The estimate is the ProjectEstimateRequest type nested in ProjectRequest, and the project id
     * is passed separately.
     */
    Mono<ResponseEntity<ServiceResponse>> addProjectEstimate(Long projectId, ProjectRequest.ProjectEstimateRequest projectEstimateRequest);
}
