/*
 * Manages task boards through TaskBoardRepositoryService. create and update map a request to a
 * model, save it, publish a notification event with the saved model and return the mapped
 * response. list loads every board and filters them in memory, either by one employee's membership
 * or by team. remove deletes by id, and activate toggles the active flag. Failed lookups end in
 * NotFoundException or ApplicationException.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.TaskBoardMapper;
import com.fs.ps.app.application.services.port.ITaskBoardService;
import com.fs.ps.app.application.services.request.project.TaskBoardRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.TaskBoardResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.TaskBoardModel;
import com.fs.ps.app.domain.repository.service.TaskBoardRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;
import com.hazelcast.internal.util.CollectionUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class TaskBoardService implements ITaskBoardService {

    private static final Logger log = LoggerFactory.getLogger(TaskBoardService.class);

    @Autowired
    private TaskBoardRepositoryService taskBoardRepositoryService;

    @Autowired
    private TaskBoardMapper taskBoardMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<TaskBoardResponse> create(TaskBoardRequest taskBoardRequest) {
        TaskBoardModel taskBoardModel = this.taskBoardMapper.map(taskBoardRequest);
        taskBoardModel.setCreatedBy(taskBoardRequest.getCreatedBy());
        // createdBy is copied explicitly after mapping and before the shared save path publishes
        // TASK_BOARD_CREATED.
        return saveOrUpdateTaskBoardModel(taskBoardModel, NotificationEvent.NotificationEventType.TASK_BOARD_CREATED);
    }

    private Mono<TaskBoardResponse> saveOrUpdateTaskBoardModel(TaskBoardModel taskBoardModel,
                                                               NotificationEvent.NotificationEventType notificationEventType) {
        return this.taskBoardRepositoryService.save(taskBoardModel)
                .map(savedTaskBoardModel -> {
                    // The event is published before mapping, with the saved model as its payload;
                    // the caller receives the mapped response instead.
                    this.notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType, Collections.singletonMap("data", savedTaskBoardModel)));
                    return this.taskBoardMapper.map(savedTaskBoardModel);
                });
    }

    @Override
    public Mono<TaskBoardResponse> update(TaskBoardRequest taskBoardRequest) {
        // Merges the request onto the stored board, and the request's createdBy value is recorded
        // as modifiedBy. An unknown id, or an empty save result, ends in NotFoundException with
        // NOT_FOUND.
        return this.taskBoardRepositoryService.findById(taskBoardRequest.getId())
                .map(existingTaskBoardModel -> this.taskBoardMapper.map(taskBoardRequest, existingTaskBoardModel))
                .flatMap(taskBoardModel -> {
                    taskBoardModel.setModifiedBy(taskBoardRequest.getCreatedBy());
                    return saveOrUpdateTaskBoardModel(taskBoardModel, NotificationEvent.NotificationEventType.TASK_BOARD_UPDATED);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskBoardResponse> list(Long employeeId, List<Long> userTeamIds) {
        // Loads every board and filters afterwards, so the work grows with the total number of
        // boards. If no board passes the filter, the Flux fails with NOT_FOUND.
        return this.taskBoardRepositoryService.list()
                .filter(taskBoardModel -> {
                    // A board lacking employee map info or an employees map never matches. A
                    // non-null employeeId decides on its own: the board matches when employees
                    // holds a non-null entry for that id, and userTeamIds is ignored. Otherwise
                    // the board matches only when userTeamIds is non-empty and contains its
                    // userTeamId. For example, with employeeId null and teams [4, 7], a board of
                    // team 7 is kept and one of team 5 is dropped.
                    if(Objects.nonNull(taskBoardModel.getEmployeeMapInfo()) && Objects.nonNull(taskBoardModel.getEmployeeMapInfo().getEmployees())) {
                        return Objects.nonNull(employeeId) ? Objects.nonNull(taskBoardModel.getEmployeeMapInfo().getEmployees().get(employeeId))
                                : CollectionUtil.isNotEmpty(userTeamIds) && userTeamIds.contains(taskBoardModel.getUserTeamId());
                    }
                    return false;
                })
                .map(taskBoardModel -> this.taskBoardMapper.map(taskBoardModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long taskBoardId) {
        // Emits a success response once removeById completes; a repository error propagates
        // instead, and no event is published.
        return this.taskBoardRepositoryService.removeById(taskBoardId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> activate(Long taskBoardId, boolean isActive) {
        // isActive is a primitive boolean, so the flag is always set to true or false. No event is
        // published, and an unknown id ends in ApplicationException with ACTIVATE_FAILED.
        return this.taskBoardRepositoryService.findById(taskBoardId)
                .map(taskBoardModel -> {
                    taskBoardModel.setActive(isActive);
                    return taskBoardModel;
                })
                .flatMap(this.taskBoardRepositoryService::save)
                .map(savedTaskBoardModel -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ACTIVATE_FAILED)));
    }
}
