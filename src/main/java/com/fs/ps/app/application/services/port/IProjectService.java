/*
 * Declares reactive project operations: create, update and duplication, status, archive, favourite
 * and estimate changes, and several listing and search queries. Single projects come back as
 * ProjectResponseSummary in a Mono, and queries as a Flux. Most listings combine team ids,
 * employee ids, a date range and an isOnlyUserTeams switch.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ProjectResponseSummary;
import com.fs.ps.app.domain.model.project.ProjectModel;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IProjectService {
    Mono<ProjectResponseSummary> create(ProjectRequest projectRequest);

    /**
     * Overloaded by a loaded ProjectModel or by a project id. duplicateAll applies the same idea
     * to a Flux of models and returns a Flux.
     */
    Mono<ProjectResponseSummary> duplicate(ProjectModel project);

    Mono<ProjectResponseSummary> duplicate(Long projectId);

    Flux<ProjectResponseSummary> duplicateAll(Flux<ProjectModel> projects);

    Mono<ProjectResponseSummary> update(ProjectRequest projectRequest);

    Mono<GeneralResponse> archive(Long id, Boolean archive);

    Mono<GeneralResponse> remove(Long id);

    /**
     * The primitive isOnlyUserTeams must always be given alongside the team and employee lists and
     * the date range.
     */
    Flux<ProjectResponseSummary> list(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams);
    /**
     * The purchase order number is a Long here. IDashboardService takes it as a String.
     */
    Flux<ProjectResponseSummary> listByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds);

    Mono<ProjectResponseSummary> info(Long id);

    Mono<GeneralResponse> delete(Long id, Boolean isDeleted);

    Mono<GeneralResponse> favorite(Long projectId, Long employeeId, Boolean favorite);

    /**
     * Uses the nested estimate request and response types rather than the full project ones.
     */
    Mono<ProjectResponseSummary.ProjectEstimateResponse> addProjectEstimate(Long projectId, ProjectRequest.ProjectEstimateRequest projectEstimateRequest);

    /**
     * Unlike list, this takes a single team id and a single employee id.
     */
    Flux<ProjectResponseSummary> listForTimesheet(Long userTeamId, Long employeeId, LocalDateTime fromDate, LocalDateTime toDate, boolean isOnlyUserTeams);

    Mono<ProjectResponseSummary> statusUpdate(Long id, String statusVal);

    Flux<ProjectResponseSummary> search(String query);

    Mono<ProjectResponseSummary> details(Long id);

    Flux<ProjectResponseSummary> searchItem(List<Long> userTeamIds, Long employeeId, ProjectSearchRequest projectSearchRequest, boolean isOnlyUserTeams);
}
