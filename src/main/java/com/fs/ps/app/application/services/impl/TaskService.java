/*
 * Implements the task operations of ITaskService as Reactor pipelines over
 * ProjectTaskRepositoryService, with TaskMapper converting between requests, stored TaskModel
 * objects and TaskResponse objects. Create, update and duplicate all funnel through saveOrUpdate.
 * saveOrUpdate stamps the owner's team onto the task, saves it and publishes a NotificationEvent
 * carrying the saved response. The flag and status updates load the task, change one field and
 * save it back. The info method enriches a single task step by step with employee, team and
 * project details taken from EmployeeMapper and ProjectService. Most lookups turn an empty
 * repository result into a NotFoundException or an ApplicationException.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.mapper.TaskMapper;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.request.project.TaskRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.TaskResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class TaskService implements ITaskService {

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private ProjectService projectService;

    @Autowired
    private TaskMapper taskMapper;

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<TaskResponse> create(TaskRequest taskRequest) {
        // The createdBy value is set after mapping, so the creator always comes from the request
        // regardless of what TaskMapper.map copies.
        TaskModel taskModel = this.taskMapper.map(taskRequest);
        taskModel.setCreatedBy(taskRequest.getCreatedBy());
        return this.saveOrUpdate(taskModel, NotificationEvent.NotificationEventType.TASK_CREATED);
    }

    @Override
    public Mono<TaskResponse> duplicateTaskModel(Long projectId, TaskModel taskModel) {
        // mapForDuplicate builds the copy that gets saved, and its project is then overridden. For
        // example, duplicate(7L, 42L) saves a copy of task 42 under project 7, while a null
        // projectId keeps the copied task's own project.
        taskModel = this.taskMapper.mapForDuplicate(taskModel);
        taskModel.setProjectId(Objects.nonNull(projectId) ? projectId : taskModel.getProjectId());
        return this.saveOrUpdate(taskModel, NotificationEvent.NotificationEventType.TASK_DUPLICATED);
    }

    @Override
    public Mono<TaskResponse> duplicate(Long taskId) {
        // Passing a null projectId makes duplicateTaskModel keep the source task's project.
        return duplicate(null, taskId);
    }

    @Override
    public Mono<TaskResponse> duplicate(Long projectId, Long taskId) {
        // The error is raised both when the task id is unknown and when saveOrUpdate completes
        // empty because the owner employee is not found.
        return this.projectTaskRepositoryService.findTaskById(taskId).flatMap(taskModel -> this.duplicateTaskModel(projectId, taskModel)).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskResponse> duplicateAll(Flux<TaskModel> taskModels) {
        // All copies are collected into one list and saved with a single saveAllTasks call. Unlike
        // the single-task duplicate, this path does not look up the owner's team and publishes no
        // notification event.
        return taskModels.map(taskModel -> taskMapper.mapForDuplicate(taskModel)).collectList().flatMapMany(newTaskModels -> this.projectTaskRepositoryService.saveAllTasks(newTaskModels)).map(savedTaskModel -> this.taskMapper.mapTask(savedTaskModel));
    }

    private Mono<TaskResponse> saveOrUpdate(TaskModel taskModel, NotificationEvent.NotificationEventType notificationEventType) {
        // The task owner must resolve to an employee. If findById is empty, nothing is saved, no
        // event is published and the returned Mono completes empty, so callers decide how to
        // report it.
        return this.employeeRepositoryService.findById(taskModel.getTaskOwner()).flatMap(employeeModel -> {
            // The team is always taken from the current owner's employee record, overriding any
            // team the task already had.
            taskModel.setUserTeamId(employeeModel.getUserTeamId());
            // The event is published only after the save has been mapped, so listeners receive the
            // stored state under the "data" key.
            return this.projectTaskRepositoryService.save(taskModel).map(savedTask -> this.taskMapper.mapTask(savedTask)).doOnSuccess(taskResponse ->
                    this.notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", taskResponse))));
        });
    }

    @Override
    public Mono<TaskResponse> update(TaskRequest taskRequest) {
        // The request is mapped onto the loaded model, so only what TaskMapper.map overwrites
        // changes and everything else keeps its stored value.
        return this.projectTaskRepositoryService.findTaskById(taskRequest.getId()).map(existingTaskModel -> this.taskMapper.map(taskRequest, existingTaskModel)).flatMap(taskModel -> {
            // The request's createdBy field is reused as the modifier of this update.
            taskModel.setModifiedBy(taskRequest.getCreatedBy());
            return this.saveOrUpdate(taskModel, NotificationEvent.NotificationEventType.TASK_UPDATED);
        }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long id) {
        // This deletes the row through the repository rather than setting a flag, and it reports
        // success once deletion completes.
        return this.projectTaskRepositoryService.deleteTaskById(id).thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> delete(Long taskId, Boolean isDelete) {
        // This is a soft delete that only sets the deleted flag. Passing false clears it again,
        // and an unknown task id yields DELETE_FAILED.
        return this.projectTaskRepositoryService.findTaskById(taskId).map(taskModel -> {
            taskModel.setDeleted(isDelete);
            return taskModel;
        }).flatMap(this.projectTaskRepositoryService::save).map(savedTaskModel -> GeneralResponse.builder().success(true).build()).switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    @Override
    public Mono<TaskResponse> statusUpdate(Long taskId, String status) {
        return this.projectTaskRepositoryService.findTaskById(taskId).map(taskModel -> {
            // The incoming string is converted by TaskStatus.valueFromString before saving, so
            // accepted spellings are whatever that method recognises.
            taskModel.setStatus(TaskModel.TaskStatus.valueFromString(status));
            return taskModel;
        }).flatMap(this.projectTaskRepositoryService::save).map(this.taskMapper::mapTask).switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.UPDATE_FAILED)));
    }

    @Override
    public Mono<GeneralResponse> activate(Long taskId, Boolean isActive) {
        return this.projectTaskRepositoryService.findTaskById(taskId).map(taskModel -> {
            // Like delete, this only flips a flag and saves. A missing task yields ACTIVATE_FAILED
            // instead of NOT_FOUND.
            taskModel.setActive(isActive);
            return taskModel;
        }).flatMap(this.projectTaskRepositoryService::save).map(savedTaskModel -> GeneralResponse.builder().success(true).build()).switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ACTIVATE_FAILED)));
    }

    @Override
    public Flux<TaskResponse> list(Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {

        // The repository returns TaskInfoActivitySummaryInfo rows, which copyResponse copies
        // property by property into a fresh TaskResponse.
        return this.getProjectTaskRepositoryService().findTasks(projectId, userTeamIds, employeeIds).map(taskInfo -> {
            TaskResponse taskResponse = TaskResponse.builder().build();
            return copyResponse(taskInfo, taskResponse);
        }).flatMap(taskResponse -> this.employeeMapper.mapUserTeamDetail(taskResponse.getUserTeamId()).map(userTeamDetails -> {
            taskResponse.setOwnerUserTeamDetails(userTeamDetails);
            return taskResponse;
        })).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskResponse> listRecurrableTasks(Long projectId) {
        return this.projectTaskRepositoryService.listRecurrableTasks(projectId).map(taskModel -> this.taskMapper.mapTask(taskModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    private TaskResponse copyResponse(TaskModel.TaskInfoActivitySummaryInfo taskInfoActivitySummaryInfo, TaskResponse taskResponse) {
        try {
            // Apache BeanUtils takes the destination first, so values flow from the summary row
            // into the response for every property name that both classes share.
            BeanUtils.copyProperties(taskResponse, taskInfoActivitySummaryInfo);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A reflection failure is printed and the response is still returned, possibly only
            // partly filled.
            e.printStackTrace();
        }
        return taskResponse;
    }

    @Override
    public Mono<TaskResponse> info(Long taskId) {

        // The team lookup is the one step without a fallback. If it is empty, the chain ends empty
        // and the final switchIfEmpty reports NOT_FOUND.
        return this.projectTaskRepositoryService.findTaskById(taskId).flatMap(taskModel -> {
            return this.employeeMapper.mapUserTeamDetail(taskModel.getUserTeamId()).map(userTeamDetails -> {
                TaskResponse taskResponse = this.taskMapper.mapTask(taskModel);
                taskResponse.setOwnerUserTeamDetails(userTeamDetails);
                return taskResponse;
            });
        }).flatMap(taskResponse -> {
            // Each later enrichment step falls back to the unchanged response when its lookup is
            // empty, so one missing owner, creator, modifier or project does not lose the task.
            return this.employeeMapper.mapEmployeeDetail(taskResponse.getTaskOwner()).flatMap(taskOwnerDetails -> {
                taskResponse.setOwnerDetails(taskOwnerDetails);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).flatMap(taskResponse -> {
            return this.projectService.info(taskResponse.getProjectId()).flatMap(projectResponse -> {
                // The three restriction lists go through Mapper.removeUnwantedFromList or
                // removeUnwantedFromStringList together with the project's matching lists. This
                // runs before the detail lookups below, so those lookups use the filtered ids.
                taskResponse.setRestrictedByEmployeeIds(Mapper.removeUnwantedFromList(taskResponse.getRestrictedByEmployeeIds(), projectResponse.getRestrictedByEmployeeIds()));
                taskResponse.setRestrictedByUserTeamIds(Mapper.removeUnwantedFromList(taskResponse.getRestrictedByUserTeamIds(), projectResponse.getRestrictedByUserTeamIds()));
                taskResponse.setRestrictedByEmployeeSkills(Mapper.removeUnwantedFromStringList(taskResponse.getRestrictedByEmployeeSkills(), projectResponse.getRestrictedByEmployeeSkills()));
                taskResponse.setProjectInfo(projectResponse);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).flatMap(taskResponse -> {
            return this.employeeMapper.mapEmployeeDetail(taskResponse.getCreatedBy()).flatMap(createdByDetails -> {
                taskResponse.setCreatedByDetails(createdByDetails);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).flatMap(taskResponse -> {
            return this.employeeMapper.mapEmployeeDetail(taskResponse.getModifiedBy()).flatMap(updatedByDetails -> {
                taskResponse.setUpdatedByDetails(updatedByDetails);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).flatMap(taskResponse -> {
            // collectList always emits a list, possibly empty, so the restricted-employee details
            // are set even when there are no ids.
            return this.employeeMapper.mapEmployeeDetails(taskResponse.getRestrictedByEmployeeIds()).collectList().flatMap(restrictedByEmployeeDetails -> {
                taskResponse.setRestrictedByEmployeeDetails(restrictedByEmployeeDetails);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).flatMap(taskResponse -> {
            return this.employeeMapper.mapUserTeamDetails(taskResponse.getRestrictedByUserTeamIds()).collectList().flatMap(restrictedByUserTeamDetails -> {
                taskResponse.setRestrictedByUserTeamDetails(restrictedByUserTeamDetails);
                return Mono.just(taskResponse);
            }).switchIfEmpty(Mono.just(taskResponse));
        }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskResponse> search(String searchTerm) {
        // Search results use mapBasic, not mapTask, and an empty search returns an empty Flux
        // rather than an error.
        return this.projectTaskRepositoryService.searchTasks(searchTerm).map(taskModel -> this.taskMapper.mapBasic(taskModel));
    }

    /**
     * list reads the repository service through this getter rather than the field directly.
     */
    public ProjectTaskRepositoryService getProjectTaskRepositoryService() {
        return this.projectTaskRepositoryService;
    }

    public TaskMapper getTaskMapper() {
        return this.taskMapper;
    }
}
