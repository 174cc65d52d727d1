/*
 * Implements the project operations of the application layer with Reactor. Each method builds a
 * lazy Mono or Flux that loads or saves project models through the repository service, turns them
 * into response summaries with the mappers, and adds user-team and employee details. Create, both
 * single duplicates, update and status change publish a notification event after the saved result
 * is enriched; delete publishes one only when marking a project deleted. Nothing runs until a
 * caller subscribes, so repository calls, enrichment and event publishing all happen at
 * subscription time, in pipeline order. Many lookups that find nothing end as NotFoundException or
 * ApplicationException errors rather than empty results.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.mapper.ProjectMapper;
import com.fs.ps.app.application.services.mapper.PurchaseOrderMapper;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ProjectResponseSummary;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.domain.repository.service.PurchaseOrderRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ProjectService implements IProjectService {

    private static final Logger log = LoggerFactory.getLogger(ProjectService.class);

    /**
     * Handles projects, favorite relations and task-summary queries alike; every read and write in
     * this class goes through it except the purchase order lookup in details.
     */
    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;
    @Autowired
    private PurchaseOrderRepositoryService purchaseOrderRepositoryService;
    @Autowired
    private ProjectMapper projectMapper;
    @Autowired
    private PurchaseOrderMapper purchaseOrderMapper;
    @Autowired
    private EmployeeMapper employeeMapper;
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ProjectResponseSummary> create(final ProjectRequest projectRequest) {
        ProjectModel projectModel = projectMapper.map(projectRequest);
        projectModel.setCreatedBy(projectRequest.getCreatedBy());
        return saveOrUpdate(projectModel, NotificationEvent.NotificationEventType.PROJECT_CREATED);
    }

    @Override
    public Mono<ProjectResponseSummary> duplicate(ProjectModel projectModel) {
        projectModel = projectMapper.mapForDuplicate(projectModel);
        return saveOrUpdate(projectModel, NotificationEvent.NotificationEventType.PROJECT_CREATED)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<ProjectResponseSummary> duplicate(Long projectId){
        return projectTaskRepositoryService
                .findProjectById(projectId)
                .flatMap(this::duplicate)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ProjectResponseSummary> duplicateAll(Flux<ProjectModel> projectModels) {
        return projectModels
                .map(projectModel -> projectMapper.mapForDuplicate(projectModel))
                .collectList()
                .flatMapMany(newProjectModels -> projectTaskRepositoryService.saveAll(newProjectModels))
                .map(savedProjectModel -> projectMapper.map(savedProjectModel));
    }

    /**
     * Shared by create, duplicate and update. The order is: save, map to a summary, attach the
     * owner team details, then publish the event. If mapUserTeamDetail emits nothing, the whole
     * Mono is empty and no event is published.
     */
    private Mono<ProjectResponseSummary> saveOrUpdate(final ProjectModel projectModel, NotificationEvent.NotificationEventType notificationEventType) {
        return projectTaskRepositoryService.save(projectModel)
                .map(projectMapper::map)
                .flatMap(projectResponse ->
                        employeeMapper.mapUserTeamDetail(projectResponse.getUserTeamId())
                                .map(userTeamDetails -> {
                                    projectResponse.setOwnerUserTeamDetails(userTeamDetails);
                                    return projectResponse;
                                }))
                .map(projectResponseSummary -> {
                    // Publishing happens after the team details are set, so the payload, a
                    // one-entry map keyed "data", already contains them.
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", projectResponseSummary)));
                    return projectResponseSummary;
                });
    }

    @Override
    public Mono<ProjectResponseSummary> update(final ProjectRequest projectRequest) {
        return projectTaskRepositoryService.findProjectById(projectRequest.getId())
                .map(existingProjectModel -> projectMapper.map(projectRequest, existingProjectModel))
                .flatMap(projectModel -> {
                    // The request's createdBy value is what gets recorded as modifiedBy here.
                    projectModel.setModifiedBy(projectRequest.getCreatedBy());
                    return saveOrUpdate(projectModel, NotificationEvent.NotificationEventType.PROJECT_UPDATED);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> delete(final Long id, final Boolean isDeleted) {
        return projectTaskRepositoryService.findProjectById(id)
                .map(project -> {
                    project.setDeleted(isDeleted);
                    return project;
                })
                .flatMap(projectTaskRepositoryService::save)
                .map(projectModel -> {
                    // A restore is no deletion
                    if (Boolean.TRUE.equals(isDeleted)) {
                        // Unlike the other events, this payload is the saved ProjectModel, not a
                        // ProjectResponseSummary.
                        notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.PROJECT_DELETED, Collections.singletonMap("data", projectModel)));
                    }
                    return projectModel;
                })
                .map(project -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    @Override
    public Mono<GeneralResponse> archive(final Long id, final Boolean isArchive) {
        return projectTaskRepositoryService.findProjectById(id)
                .map(project -> {
                    project.setArchived(isArchive);
                    return project;
                })
                .flatMap(projectTaskRepositoryService::save)
                .map(project -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ARCHIVED_FAILED)));
    }

    @Override
    public Mono<GeneralResponse> favorite(Long projectId, Long employeeId, Boolean isFavorite) {
        if (isFavorite) {
            var projectEmployeeFavRelModel = ProjectEmployeeFavRelModel.builder()
                    .employeeId(employeeId)
                    .projectId(projectId)
                    .favorite(true).build();
            return projectTaskRepositoryService.save(projectEmployeeFavRelModel)
                    .thenReturn(GeneralResponse.builder().success(true).build());
        }
        return projectTaskRepositoryService.deleteByProjectIdAndEmployeeId(projectId, employeeId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<ProjectResponseSummary.ProjectEstimateResponse> addProjectEstimate(Long projectId, ProjectRequest.ProjectEstimateRequest projectEstimateRequest) {
        // The request object itself is set as the estimate, and the response is built from the
        // estimate read back from the saved model. A missing project ends in NotFoundException.
        return projectTaskRepositoryService.findProjectById(projectId)
                .flatMap(projectModel -> {
                    projectModel.setProjectEstimate(projectEstimateRequest);
                    return projectTaskRepositoryService.save(projectModel)
                            .map(savedProject -> {
                                final var projectEstimateResponse = new ProjectResponseSummary.ProjectEstimateResponse();
                                return copyResponse(savedProject.getProjectEstimate(), projectEstimateResponse);
                            });
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ProjectResponseSummary> listForTimesheet(Long userTeamId, Long employeeId, LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams) {
        return projectTaskRepositoryService
                .findProjectsWithTasks(userTeamId, employeeId, startDate, endDate, isOnlyUserTeams)
                .map(projectTaskInfo -> {
                    final ProjectResponseSummary projectResponse = ProjectResponseSummary.builder().build();
                    return copyResponse(projectTaskInfo, projectResponse);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<ProjectResponseSummary> statusUpdate(Long projectId, String status) {
        return projectTaskRepositoryService.findProjectById(projectId)
                .map(project -> {
                    project.setStatus(BaseProjectModel.Status.valueFromString(status));
                    return project;
                })
                .flatMap(projectTaskRepositoryService::save)
                .map(projectMapper::map)
                .flatMap(projectResponseSummary ->
                        employeeMapper.mapUserTeamDetail(projectResponseSummary.getUserTeamId())
                                .map(userTeamDetails -> {
                                    projectResponseSummary.setOwnerUserTeamDetails(userTeamDetails);
                                    return projectResponseSummary;
                                }))
                .map(projectResponseSummary -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.PROJECT_STATUS_UPDATED, Collections.singletonMap("data", projectResponseSummary)));
                    return projectResponseSummary;
                })
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.UPDATE_FAILED)));
    }

    @Override
    public Flux<ProjectResponseSummary> search(String searchTerm) {
        return projectTaskRepositoryService
                .searchProjects(searchTerm, null, false)
                .map(projectModel -> projectMapper.mapBasic(projectModel));
    }

    @Override
    public Mono<GeneralResponse> remove(Long id) {
        return projectTaskRepositoryService
                .deleteProjectById(id)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Flux<ProjectResponseSummary> list(List<Long> userTeamId, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams) {
        return projectTaskRepositoryService
                .findProjects(userTeamId, employeeIds, startDate, endDate, isOnlyUserTeams)
                .map(projectTaskInfo -> {
                    final ProjectResponseSummary projectResponse = ProjectResponseSummary.builder().build();
                    return copyResponse(projectTaskInfo, projectResponse);
                })
                .flatMap(projectResponse ->
                        employeeMapper.mapUserTeamDetail(projectResponse.getUserTeamId())
                                .map(userTeamDetails -> {
                                    projectResponse.setOwnerUserTeamDetails(userTeamDetails);
                                    return projectResponse;
                                }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ProjectResponseSummary> searchItem(List<Long> userTeamIds, Long employeeId, ProjectSearchRequest projectSearchRequest, boolean isOnlyUserTeams) {
        return projectTaskRepositoryService
                .searchProjectItems(userTeamIds, employeeId, projectSearchRequest.getSearchField(), projectSearchRequest.getSearchTerm(), isOnlyUserTeams)
                .map(projectTaskInfo -> {
                    final ProjectResponseSummary projectResponse = ProjectResponseSummary.builder().build();
                    return copyResponse(projectTaskInfo, projectResponse);
                })
                .flatMap(projectResponse ->
                        employeeMapper.mapUserTeamDetail(projectResponse.getUserTeamId())
                                .map(userTeamDetails -> {
                                    projectResponse.setOwnerUserTeamDetails(userTeamDetails);
                                    return projectResponse;
                                }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ProjectResponseSummary> listByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds) {
        return projectTaskRepositoryService.listByPurchaseOrderNumber(purchaseOrderNumber, userTeamIds)
                .map(projectTaskInfo -> {
                    final ProjectResponseSummary projectResponse = ProjectResponseSummary.builder().build();
                    return copyResponse(projectTaskInfo, projectResponse);
                })
                .flatMap(projectResponse ->
                        employeeMapper.mapUserTeamDetail(projectResponse.getUserTeamId())
                                .map(userTeamDetails -> {
                                    projectResponse.setOwnerUserTeamDetails(userTeamDetails);
                                    return projectResponse;
                                }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    // Copies the bean properties of the source into the given response (destination first).
    private ProjectResponseSummary copyResponse(final ProjectModel.ProjectTaskSummaryInfo projectTaskSummaryInfo,
                                                final ProjectResponseSummary projectResponse) {
        try {
            // Commons BeanUtils copies each readable property of the info object onto the
            // same-named writable property of the response. On a reflection failure the stack
            // trace is printed and the response is returned with whatever was copied so far.
            BeanUtils.copyProperties(projectResponse, projectTaskSummaryInfo);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return projectResponse;
    }

    private ProjectResponseSummary.ProjectEstimateResponse copyResponse(ProjectModel.ProjectEstimateInfo projectEstimateInfo,
                                                                        ProjectResponseSummary.ProjectEstimateResponse projectEstimateResponse) {
        try {
            // Same copy as above, for the estimate types; a reflection failure leaves the response
            // partly filled.
            BeanUtils.copyProperties(projectEstimateResponse, projectEstimateInfo);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return projectEstimateResponse;
    }

    @Override
    public Mono<ProjectResponseSummary> details(Long projectId) {
        return info(projectId)
                .flatMap(projectResponseSummary -> {
                    if (Objects.nonNull(projectResponseSummary.getPurchaseOrderId())) {
                        return purchaseOrderRepositoryService.findById(projectResponseSummary.getPurchaseOrderId())
                                .map(purchaseOrderModel -> projectMapper.mapOverride(projectResponseSummary, purchaseOrderMapper.map(purchaseOrderModel)))
                                .switchIfEmpty(Mono.just(projectResponseSummary));
                    }
                    return Mono.just(projectResponseSummary);
                });
    }

    @Override
    public Mono<ProjectResponseSummary> info(Long projectId) {
        log.debug("ProjectId : " + projectId);
        return projectTaskRepositoryService.findProjectById(projectId)
                .flatMap(projectModel -> employeeMapper.mapUserTeamDetail(projectModel.getUserTeamId())
                        .map(userTeamDetails ->
                                projectMapper.mapWithUserTeam(projectModel, userTeamDetails))
                )
                .flatMap(projectResponse ->
                        employeeMapper.mapEmployeeDetail(projectResponse.getOwner())
                                .flatMap(ownerDetails -> {
                                    projectResponse.setOwnerDetails(ownerDetails);
                                    return Mono.just(projectResponse);
                                })
                                .switchIfEmpty(Mono.just(projectResponse)))
                .flatMap(projectResponse ->
                        employeeMapper.mapEmployeeDetail(projectResponse.getCreatedBy())
                                .flatMap(createdByDetails -> {
                                    projectResponse.setCreatedByDetails(createdByDetails);
                                    return Mono.just(projectResponse);
                                })
                                .switchIfEmpty(Mono.just(projectResponse)))
                .flatMap(projectResponse ->
                        employeeMapper.mapEmployeeDetail(projectResponse.getModifiedBy())
                                .flatMap(updatedByDetails -> {
                                    projectResponse.setUpdatedByDetails(updatedByDetails);
                                    return Mono.just(projectResponse);
                                })
                                .switchIfEmpty(Mono.just(projectResponse)))
                .flatMap(projectResponse ->
                        employeeMapper.mapUserTeamDetails(projectResponse.getRestrictedByUserTeamIds())
                                .collectList()
                                .flatMap(restrictedByUserTeam -> {
                                    projectResponse.setRestrictedByUserTeamDetails(restrictedByUserTeam);
                                    return Mono.just(projectResponse);
                                })
                                .switchIfEmpty(Mono.just(projectResponse)))
                .flatMap(projectResponse ->
                        employeeMapper.mapEmployeeDetails(projectResponse.getRestrictedByEmployeeIds())
                                .collectList()
                                .flatMap(restrictedByEmployeeDetails -> {
                                    projectResponse.setRestrictedByEmployeeDetails(restrictedByEmployeeDetails);
                                    return Mono.just(projectResponse);
                                })
                                .switchIfEmpty(Mono.just(projectResponse)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Returns the injected collaborator as is; these getters touch no other state.
     */
    public ProjectTaskRepositoryService getProjectTaskRepositoryService() {
        return projectTaskRepositoryService;
    }

    public ProjectMapper getProjectMapper() {
        return projectMapper;
    }

    public PurchaseOrderMapper getPurchaseOrderMapper() {
        return purchaseOrderMapper;
    }
}
