/*
 * Reactive application service that creates, duplicates, updates, plays, pauses and lists
 * scheduled task activities, and also manages weekly timesheets and notes. Most task activity
 * writes go through saveOrUpdate. It looks up the owning employee to stamp that employee's user
 * team id on the model, saves the model, enriches the result through activityInfo and then
 * publishes a notification event. Reads either enrich stored models through activityInfo, or copy
 * joined task and project rows into responses by matching property names and then attach user team
 * and employee details from EmployeeMapper. Many lookups turn an empty result into a
 * NotFoundException, so callers get an error signal instead of an empty stream.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.mapper.TaskActivityMapper;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.request.employee.TimeSheetRequest;
import com.fs.ps.app.application.services.request.project.NotesRequest;
import com.fs.ps.app.application.services.request.project.TaskActivityRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.TimeSheetResponse;
import com.fs.ps.app.application.services.response.project.NotesResponse;
import com.fs.ps.app.application.services.response.project.ProjectTaskTaskActivitiesGenericItemResponse;
import com.fs.ps.app.application.services.response.project.TaskActivityResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * @Description : Implements the ITaskActivityService to define the functionality
 */
@Service
public class TaskActivityService implements ITaskActivityService {

    /**
     * Persistence entry point for task activities, notes and the joined task and project views
     * used by the list methods.
     */
    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    /**
     * Used only to look up the owning employee before a save, so the activity can take that
     * employee's user team id.
     */
    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    /**
     * Converts between requests, models and responses, including the duplicate, status, notes and
     * timesheet mappings.
     */
    @Autowired
    private TaskActivityMapper taskActivityMapper;

    /**
     * Resolves user team and employee detail objects from ids while responses are being enriched.
     */
    @Autowired
    private EmployeeMapper employeeMapper;

    /**
     * Receives the change events for activities and notes, which this class publishes after the
     * matching save has emitted.
     */
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    /**
     * @description Create a new scheduled task activity
     * @param taskActivityRequest
     * @return Mono of Task Activity Response
     */
    @Override
    public Mono<TaskActivityResponse> createTaskActivity(TaskActivityRequest taskActivityRequest) {
        // The request is mapped into a fresh model; the save path later overwrites its user team
        // id with the owning employee's team.
        TaskActivityModel taskActivityModel = taskActivityMapper.map(taskActivityRequest);
        // If the model's employee id matches no employee, nothing is saved and the returned Mono
        // completes empty.
        return saveOrUpdate(taskActivityModel,NotificationEvent.NotificationEventType.TASK_ACTIVITY_CREATED);
    }

    @Override
    public Mono<TaskActivityResponse> duplicateTaskActivityModel(Long taskId, TaskActivityModel taskActivityModel) {
        // The reassignment means the later task id change applies to the copy produced by
        // mapForDuplicate, not to the model passed in.
        taskActivityModel = taskActivityMapper.mapForDuplicate(taskActivityModel);
        // A null taskId keeps the copy on the source's task, while a non-null one moves it; for
        // example, taskId 7 with a source on task 3 gives a copy on task 7.
        taskActivityModel.setTaskId(Objects.nonNull(taskId) ? taskId : taskActivityModel.getTaskId());

        // An empty save result, as when the owner employee is not found, surfaces as
        // NotFoundException.
        return saveOrUpdate(taskActivityModel,NotificationEvent.NotificationEventType.TASK_ACTIVITY_DUPLICATED)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskActivityResponse> duplicate(Long taskActivityId) {
        // Passing null as the task id keeps the copy on the same task as the source activity.
        return duplicate(null, taskActivityId);
    }

    @Override
    public Mono<TaskActivityResponse> duplicate(Long taskId, Long taskActivityId) {
        // The source activity is loaded first. A missing id, or any empty step in the duplicate
        // chain, ends in NotFoundException.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityId)
                .flatMap(taskActivityModel -> duplicateTaskActivityModel(taskId, taskActivityModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskActivityResponse> duplicateAll(Flux<TaskActivityModel> taskActivityModels) {
        // All mapped copies are collected into one list so the repository saves them in a single
        // batch call. Unlike the single duplicate path, there is no employee lookup, no user team
        // stamping, no enrichment and no notification, and each saved model is mapped directly
        // into a response.
        return taskActivityModels.map(taskActivityModel -> taskActivityMapper.mapForDuplicate(taskActivityModel))
                .collectList()
                .flatMapMany(newTaskActivityModels -> projectTaskRepositoryService.saveAllTaskActivities(newTaskActivityModels))
                .map(savedTaskActivityModel -> taskActivityMapper.mapTaskActivity(savedTaskActivityModel));
    }

    /**
     * Shared save path for task activities: saveOrUpdateModel stamps the user team and persists,
     * activityInfo enriches the saved model, and the event carries the enriched response under the
     * key "data".
     */
    private Mono<TaskActivityResponse> saveOrUpdate(TaskActivityModel taskActivityModel, NotificationEvent.NotificationEventType notificationEventType) {
           // Reactor's doOnSuccess also runs when the chain completes empty, and then the event is
           // built with a null response.
           return saveOrUpdateModel(taskActivityModel, notificationEventType)
                .flatMap(this::activityInfo)
                    .doOnSuccess(taskActivityResponse -> notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType,
                            Collections.singletonMap("data", taskActivityResponse))));
    }

    /**
     * Reads the employee first, so every activity saved through this path carries its current
     * owner's user team id. An unknown employee id leaves the Mono empty and skips the save
     * entirely.
     */
    private Mono<TaskActivityModel> saveOrUpdateModel(TaskActivityModel taskActivityModel, NotificationEvent.NotificationEventType notificationEventType) {
           return employeeRepositoryService.findById(taskActivityModel.getEmployeeId())
                    .flatMap(employeeModel -> {
                // Overwrites any user team id that came from the request or the stored record with
                // the employee's team.
                taskActivityModel.setUserTeamId(employeeModel.getUserTeamId());
                return projectTaskRepositoryService.save(taskActivityModel);
                   });
    }

    /**
     * @description Update an existing scheduled task activity
     * @param taskActivityRequest
     * @return Mono of Task Activity Response
     */
    @Override
    public Mono<TaskActivityResponse> updateTaskActivity(TaskActivityRequest taskActivityRequest) {

        // The mapper applies the request onto the stored model instead of building a new one; an
        // unknown id gives NotFoundException.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityRequest.getId())
                .map(taskActivityModel -> taskActivityMapper.map(taskActivityRequest, taskActivityModel))
                    .flatMap(taskActivityModel -> {
                        // The request's employee id is recorded as the modifier, so the owner
                        // named in the request is also the one credited with the change.
                        taskActivityModel.setModifiedBy(taskActivityRequest.getEmployeeId());
                            return saveOrUpdate(taskActivityModel,NotificationEvent.NotificationEventType.TASK_ACTIVITY_UPDATED);
                    })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskActivityResponse> updateStatus(TaskActivityRequest taskActivityRequest) {
        // Follows the same load, apply and save sequence as updateTaskActivity, but goes through
        // mapWithStatus and publishes a status-updated event.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityRequest.getId())
                .map(taskActivityModel -> taskActivityMapper.mapWithStatus(taskActivityRequest, taskActivityModel))
                    .flatMap(taskActivityModel -> {
                        // As in updateTaskActivity, the modifier is the request's employee id.
                        taskActivityModel.setModifiedBy(taskActivityRequest.getEmployeeId());
                        return saveOrUpdate(taskActivityModel,NotificationEvent.NotificationEventType.TASK_ACTIVITY_STATUS_UPDATED);
                    })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskActivityResponse> statusUpdate(Long taskActivityId, String status) {
        // Lighter status change that saves directly through the repository, skipping the employee
        // lookup, user team stamping and enrichment done by saveOrUpdate. An unknown id yields
        // ApplicationException with UPDATE_FAILED rather than NotFoundException.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityId)
                .map(taskActivityModel -> {
                    // The status text is converted by TaskActivityModel.Status.valueFromString
                    // before the save.
                    taskActivityModel.setStatus(TaskActivityModel.Status.valueFromString(status));
                    return taskActivityModel;
                })
                .flatMap(projectTaskRepositoryService::save)
                .map(taskActivityModel -> {
                   // Here the event carries the saved model itself under "data", whereas
                   // saveOrUpdate sends the enriched response. It is published before the model is
                   // mapped into the response.
                   notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.TASK_ACTIVITY_STATUS_UPDATED,
                            Collections.singletonMap("data", taskActivityModel)));
                    return taskActivityModel;
                })
                .map(taskActivityMapper::mapTaskActivity)
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.UPDATE_FAILED)));
    }

    /**
     * @description Save task paused activity for pausing a given task activity
     * @param taskActivityRequest
     * @param pausedTime
     * @return
     */
    @Override
    public Mono<TaskActivityResponse> pauseTaskActivity(@NotNull @Valid TaskActivityRequest taskActivityRequest, LocalDateTime pausedTime) {
        // Pausing stamps the pause time and PAUSED status on the stored record, then reuses the
        // shared save path with a paused event; an unknown id gives NotFoundException.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityRequest.getId())
                .map(taskActivityModel -> {
                    // The pause time is converted with DateUtils.toTimeStamp before it is stored
                    // on the model.
                    taskActivityModel.setTaskActivityPausedTime(DateUtils.toTimeStamp(pausedTime));
                    taskActivityModel.setStatus(TaskActivityModel.Status.PAUSED);
                    return taskActivityModel;
                })
                    .flatMap(taskActivityModel -> {
                        // Unlike the update methods, the modifier here comes from the request's
                        // modifiedBy field rather than its employee id.
                        taskActivityModel.setModifiedBy(taskActivityRequest.getModifiedBy());
                        return saveOrUpdate(taskActivityModel,NotificationEvent.NotificationEventType.TASK_ACTIVITY_PAUSED);
                    })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Play task activity; when the previous activity is saved, a completed copy of it is created
     * and the original activity is restarted in progress
     * @param taskActivityRequest
     * @param isSavePrevious
     * @param playTime
     * @return
     */
    @Override
    public Mono<TaskActivityResponse> playTaskActivity(TaskActivityRequest taskActivityRequest, Boolean isSavePrevious, LocalDateTime playTime) {
        // Cleared on the request before it is mapped, so the mapper sees no pause time on the
        // request.
        taskActivityRequest.setTaskActivityPausedTime(null);// Reset paused time
        // The original id is kept here because the completed copy has its id cleared, and the
        // restarted activity is later given this id back.
        final Long taskActivityId = taskActivityRequest.getId();
        TaskActivityModel taskActivityModel = taskActivityMapper.map(taskActivityRequest);
        // With isSavePrevious, the model first becomes the completed copy: status COMPLETED,
        // canComplete true, clonedFromId pointing at the original, its id cleared and no cloned-by
        // list of its own.
        if(isSavePrevious) {
            taskActivityRequest.setCanComplete(Boolean.TRUE);
            taskActivityRequest.setStatus(TaskActivityModel.Status.COMPLETED.toString());
            taskActivityModel = taskActivityMapper.mapWithStatus(taskActivityRequest, taskActivityModel);
            taskActivityModel.setClonedFromId(taskActivityId);
            taskActivityModel.setId(null);
            taskActivityModel.setClonedByIds(null);
        }
        // Only the completed copy is saved at this step. Without isSavePrevious, the mapped model
        // passes straight through unsaved, and an unknown owner employee leaves the whole play
        // chain empty.
        Mono<TaskActivityModel> taskActivityModelMono = isSavePrevious ? saveOrUpdateModel(taskActivityModel, NotificationEvent.NotificationEventType.TASK_ACTIVITY_PLAYED) : Mono.just(taskActivityModel);
        return taskActivityModelMono
                .flatMap(savedTaskActivityModel -> {
                    // Starts from the request's list of ids cloned from this activity, or from a
                    // new list when that list is null or empty.
                    List<Long> clonedByIds = taskActivityRequest.getClonedByIds();
                    if (CollectionUtils.isEmpty(clonedByIds)) {
                        clonedByIds = new ArrayList<>();
                    }
                    // Records the id of the model that came out of the first step. With
                    // isSavePrevious that is the newly saved completed copy, so each play that
                    // keeps its previous run adds one id. Without it, the id appended is whatever
                    // was mapped from the request.
                    clonedByIds.add(savedTaskActivityModel.getId());
                    if(isSavePrevious) {
                        // The remaining estimate is the estimate minus the time already spent,
                        // floored at zero. An estimate of 60 with 45 minutes spent leaves 15,
                        // while 30 with 45 spent gives -15, which becomes 0. Both request values
                        // are unboxed here, so both must be set.
                        int newEstimatedDurationInMins = taskActivityRequest.getEstDurationInMins() - taskActivityRequest.getDurationInMins();
                        newEstimatedDurationInMins = Math.max(newEstimatedDurationInMins, 0);
                        // The same model object is reused for the restarted activity. Restoring
                        // the original id makes the second save target the original record, while
                        // the copy saved above keeps its own id.
                        savedTaskActivityModel.setId(taskActivityId);
                        // Duration and end times are cleared and both start times are set to the
                        // play time, so the activity runs again in progress from that moment.
                        savedTaskActivityModel.setDurationInMins(null);
                        savedTaskActivityModel.setStatus(TaskActivityModel.Status.INPROGRESS);
                        savedTaskActivityModel.setActualStartTime(DateUtils.toTimeStamp(playTime));
                        savedTaskActivityModel.setActualEndTime(null);
                        savedTaskActivityModel.setClonedFromId(null);
                        savedTaskActivityModel.setRecordedEndTime(null);
                        // The collected cloned-by ids are stored on the model as one comma
                        // separated string.
                        savedTaskActivityModel.setClonedByIds(Mapper.convertLongListToCommaSeparatedString(clonedByIds));
                        savedTaskActivityModel.setEstDurationInMins(newEstimatedDurationInMins);
                        savedTaskActivityModel.setEstStartTime(DateUtils.toTimeStamp(playTime));
                    }

                    // The second save goes through the full shared path, so the returned response
                    // and the played event describe the restarted activity, not the completed
                    // copy.
                    return saveOrUpdate(savedTaskActivityModel, NotificationEvent.NotificationEventType.TASK_ACTIVITY_PLAYED);
                });
    }

    /**
     * @description Remove scheduled task activity
     * @param id
     * @return
     */
    @Override
    public Mono<GeneralResponse> remove(Long id) {
        // Hard delete by id; success is reported whenever the repository call completes without an
        // error signal.
        return projectTaskRepositoryService.deleteTaskActivityById(id)
                .thenReturn(GeneralResponse.builder()
                        .success(Boolean.TRUE)
                        .build());
    }

    /**
     * Soft delete: the stored record is loaded, its deleted flag is set to isDelete and it is
     * saved back, so passing false clears the flag again. An unknown id gives ApplicationException
     * with DELETE_FAILED.
     */
    @Override
    public Mono<GeneralResponse> delete(Long taskActivityId, Boolean isDelete) {
        return projectTaskRepositoryService.findTaskActivityById(taskActivityId)
                .map(taskActivityModel -> {
                    // The flag is taken from isDelete as given, without checking it for null.
                    taskActivityModel.setDeleted(isDelete);
                    return taskActivityModel;
                })
                .flatMap(projectTaskRepositoryService::save)
                .map(savedTaskActivityModel -> GeneralResponse.builder()
                        .success(Boolean.TRUE)
                        .build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    /**
     * @description Get scheduled Activities based on Given Task Id or usedTeams or Employees
     * @param taskId
     * @param userTeamIds
     * @param employeeIds
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> activityList(Long taskId, List<Long> userTeamIds, List<Long> employeeIds) {
        // Each activity is enriched through activityInfo with flatMap, so output order may differ
        // from repository order. An activity whose user team detail is empty is dropped, and only
        // an entirely empty result becomes NotFoundException.
        return projectTaskRepositoryService.findTaskActivities(taskId, userTeamIds, employeeIds)
                .flatMap(this::activityInfo)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskActivityResponse> activityInfo(Long taskActivityId) {
        // Single lookup followed by the same enrichment; both a missing id and an empty enrichment
        // become NotFoundException.
        return projectTaskRepositoryService.findTaskActivityById(taskActivityId)
                .flatMap(this::activityInfo)
            .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<TaskActivityResponse> clonedByTaskActivityInfo(Long taskActivityId) {
        // Loads the activities the repository finds by clonedFromId for the given id, enriches
        // each through activityInfo, and turns an empty result into NotFoundException.
        return projectTaskRepositoryService.findTaskActivityClonedFromId(taskActivityId)
                .flatMap(this::activityInfo)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Builds the response with user team, owner, creator and modifier details.
     */
    public Mono<TaskActivityResponse> activityInfo(TaskActivityModel taskActivity) {

        // The user team lookup comes first and has no fallback, so an empty team detail makes the
        // whole result empty. The owner, creator and modifier lookups that follow each fall back
        // to the unchanged response when the mapper finds nothing. The same response object is
        // mutated and passed down each step.
        return Mono.just(taskActivity)
                    .flatMap(taskActivityModel -> employeeMapper.mapUserTeamDetail(taskActivityModel.getUserTeamId())
                            .map(userTeamDetails -> {
                                // The response is built from the model only after the team detail
                                // arrives, and each later step then fills it in place.
                                TaskActivityResponse taskActivityResponse = taskActivityMapper.mapTaskActivity(taskActivityModel);
                                taskActivityResponse.setOwnerUserTeamDetails(userTeamDetails);
                                return taskActivityResponse;
                            })
                    )
                .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getEmployeeId())
                        .flatMap(taskOwnerDetails -> {
                            // Owner details come from the activity's employee id; an empty lookup
                            // leaves the response without them.
                            taskActivityResponse.setOwnerDetails(taskOwnerDetails);
                            return Mono.just(taskActivityResponse);
                        }).switchIfEmpty(Mono.just(taskActivityResponse))
                )
                .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getCreatedBy())
                        .flatMap(createdByDetails -> {
                            taskActivityResponse.setCreatedByDetails(createdByDetails);
                            return Mono.just(taskActivityResponse);
                        }).switchIfEmpty(Mono.just(taskActivityResponse))
                )
                .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getModifiedBy())
                        .flatMap(updatedByDetails -> {
                            // The modifier's details are stored in the response's updatedBy field.
                            taskActivityResponse.setUpdatedByDetails(updatedByDetails);
                            return Mono.just(taskActivityResponse);
                        }).switchIfEmpty(Mono.just(taskActivityResponse))
                );
    }

    /**
     * Fills the given response by copying each readable property of the joined info onto the
     * same-named writable property of the response. It uses Apache BeanUtils, whose argument order
     * is destination first, and returns the same object.
     */
    private TaskActivityResponse copyResponse(TaskActivityModel.TaskActivityTaskProjectInfo taskActivityTaskProjectInfo, TaskActivityResponse taskActivityResponse) {
        try {
            BeanUtils.copyProperties(taskActivityResponse, taskActivityTaskProjectInfo);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A reflection failure is printed, and the response is still returned with whatever
            // properties were copied before the failure.
            e.printStackTrace();
        }
        return taskActivityResponse;
    }

    /**
     * @description Get a list of task activities for the given project within the period
     * @param projectId
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> projectTaskActivityList(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Rows from the joined task and project query are copied straight into responses with no
        // employee or team enrichment; no rows gives NotFoundException.
        return projectTaskRepositoryService.findProjectTaskActivities(projectId, userTeamIds, employeeIds, startDate, endDate)
                .map(taskActivityTaskProjectInfo -> copyResponse(taskActivityTaskProjectInfo, TaskActivityResponse.builder().build()))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Get a list of task board activities for the given user teams or employees within the period
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> taskBoardActivityList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Uses the same copying as projectTaskActivityList, but an empty result stays an empty
        // stream instead of an error.
        return projectTaskRepositoryService.findTaskBoardActivities(userTeamIds, employeeIds, startDate, endDate)
                .map(taskActivityTaskProjectInfo -> copyResponse(taskActivityTaskProjectInfo, TaskActivityResponse.builder().build()))
                .switchIfEmpty(Flux.empty());
    }

    /**
     * @description Get a list of task activities with pending status
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> taskActivityPendingList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Uses the same property copying; an empty pending list becomes NotFoundException.
        return projectTaskRepositoryService.findTaskPendingActivities(userTeamIds, employeeIds, startDate, endDate)
                .map(taskActivityTaskProjectInfo -> copyResponse(taskActivityTaskProjectInfo, TaskActivityResponse.builder().build()))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Get completed task activities as generic items
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<ProjectTaskTaskActivitiesGenericItemResponse> getCompletedTaskActivitiesList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Each generic repository item is wrapped through the generic-item overload of
        // copyResponse; no items gives NotFoundException.
        return projectTaskRepositoryService.getTaskActivityTaskProjectGenericItems(userTeamIds, employeeIds, startDate, endDate)
                    .map(genericRepositoryItemInfo -> copyResponse(genericRepositoryItemInfo, ProjectTaskTaskActivitiesGenericItemResponse.builder().build()))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    private ProjectTaskTaskActivitiesGenericItemResponse copyResponse(GenericRepositoryItemInfo genericRepositoryItemInfo, ProjectTaskTaskActivitiesGenericItemResponse build) {
        // Builds a new generic item response and sets only its item from the repository info; no
        // other property is copied.
        ProjectTaskTaskActivitiesGenericItemResponse projectTaskTaskActivitiesGenericItemResponse = ProjectTaskTaskActivitiesGenericItemResponse.builder().build();
        projectTaskTaskActivitiesGenericItemResponse.setItem(genericRepositoryItemInfo.getItem());
        return  projectTaskTaskActivitiesGenericItemResponse;
    }

    /**
     * @description Get completed task activities with user team, owner, creator and modifier details
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> taskActivityCompletedList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Completed rows are copied into responses, then enriched with team, owner, creator and
        // modifier details. Unlike activityInfo, an empty team detail keeps the row instead of
        // dropping it. No rows at all gives NotFoundException.
        return projectTaskRepositoryService.findTaskCompletedActivities(userTeamIds, employeeIds, startDate, endDate)
                .flatMap(taskActivityTaskProjectInfo -> {

                    // A fresh response is made per row and filled by the bean property copy before
                    // its ids are read for the lookups.
                    TaskActivityResponse taskActivity = TaskActivityResponse.builder().build();
                    copyResponse(taskActivityTaskProjectInfo, taskActivity);
                        // Every lookup in this chain falls back to the unchanged response when the
                        // mapper returns nothing, so no row is lost for a missing detail.
                        return employeeMapper.mapUserTeamDetail(taskActivity.getUserTeamId())
                            .map(userTeamDetails -> {
                                taskActivity.setOwnerUserTeamDetails(userTeamDetails);
                                return taskActivity;
                            }).switchIfEmpty(Mono.just(taskActivity))
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getEmployeeId())
                                    .flatMap(taskOwnerDetails -> {
                                        taskActivityResponse.setOwnerDetails(taskOwnerDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getEmployeeId())
                                    .flatMap(taskOwnerDetails -> {
                                        taskActivityResponse.setOwnerDetails(taskOwnerDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getCreatedBy())
                                    .flatMap(createdByDetails -> {
                                        taskActivityResponse.setCreatedByDetails(createdByDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getModifiedBy())
                                    .flatMap(updatedByDetails -> {
                                        taskActivityResponse.setUpdatedByDetails(updatedByDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            );

                    })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Find a list of task activities for the given user team, employees within the period
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<TaskActivityResponse> findAllTaskActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Applies the same per-row copying and enrichment as taskActivityCompletedList to all
        // activities in the period, adding a completed-by lookup; no rows gives NotFoundException.
        return projectTaskRepositoryService.findAllTaskActivities(userTeamIds, employeeIds, startDate, endDate)
                .flatMap(taskActivityTaskProjectInfo -> {

                    TaskActivityResponse taskActivity = TaskActivityResponse.builder().build();
                    copyResponse(taskActivityTaskProjectInfo, taskActivity);
                    return employeeMapper.mapUserTeamDetail(taskActivity.getUserTeamId())
                            .map(userTeamDetails -> {
                                taskActivity.setOwnerUserTeamDetails(userTeamDetails);
                                return taskActivity;
                            }).switchIfEmpty(Mono.just(taskActivity))
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getEmployeeId())
                                    .flatMap(taskOwnerDetails -> {
                                        taskActivityResponse.setOwnerDetails(taskOwnerDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getCompletedBy())
                                    .flatMap(taskCompletedByDetails -> {
                                        // Completed-by details are resolved from the row's
                                        // completedBy id and stay absent when that lookup is
                                        // empty.
                                        taskActivityResponse.setCompletedByDetails(taskCompletedByDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getCreatedBy())
                                    .flatMap(createdByDetails -> {
                                        taskActivityResponse.setCreatedByDetails(createdByDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            )
                            .flatMap(taskActivityResponse -> employeeMapper.mapEmployeeDetail(taskActivityResponse.getModifiedBy())
                                    .flatMap(updatedByDetails -> {
                                        taskActivityResponse.setUpdatedByDetails(updatedByDetails);
                                        return Mono.just(taskActivityResponse);
                                    }).switchIfEmpty(Mono.just(taskActivityResponse))
                            );

                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Get activity details of user time sheet mapped to userTeamId or employees
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Mono<TimeSheetResponse> getUserTimeSheet(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // Reuses the completed-activities query and hands the whole list to mapTimesheet in one
        // call. An empty period passes an empty list to the mapper rather than raising an error.
        return projectTaskRepositoryService.findTaskCompletedActivities(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivities -> taskActivityMapper.mapTimesheet(taskActivities));
    }

    /**
     * @description Update timesheet: update existing task activities or create new ones
     * @param timeSheetRequest
     * @param currentEmployeeId
     * @param weekStartDate
     * @param userTeamIds
     * @param employeeIds
     * @return
     */
    @Override
    public Mono<TimeSheetResponse> updateUserTimeSheet(TimeSheetRequest timeSheetRequest, Long currentEmployeeId, LocalDateTime weekStartDate, List<Long> userTeamIds, List<Long> employeeIds) {
        // The mapper turns the weekly timesheet into activity models, and each model's isUpdate
        // flag decides whether it edits a stored record or is a new entry.
        List<TaskActivityModel> taskActivities = taskActivityMapper.map(timeSheetRequest, currentEmployeeId, weekStartDate);
        // A null list from the mapper is treated as empty, so the split yields two empty lists
        // instead of failing.
        List<TaskActivityModel> newTaskActivities = Optional.ofNullable(taskActivities).orElse(Collections.emptyList()).stream().filter(
                taskActivityModel -> !taskActivityModel.isUpdate()).collect(Collectors.toList());
        List<TaskActivityModel> updateTaskActivities = Optional.ofNullable(taskActivities).orElse(Collections.emptyList()).stream().filter(
                TaskActivityModel::isUpdate).collect(Collectors.toList());

        // When edits are present, the stored records are fetched first so edited ones can be
        // matched by id before one combined save.
        if(CollectionUtils.isNotEmpty(updateTaskActivities)) {
            Flux<TaskActivityModel> updateTaskActivitiesFlux = projectTaskRepositoryService.findTaskActivitiesById(updateTaskActivities.stream().map(BaseRepositoryModel::getId).collect(Collectors.toList()));

            // Each stored record is replaced by the request model with the same id, taking the
            // first if ids repeat. Request ids with no stored record are never emitted by the
            // fetch, so they drop out of the save.
            return updateTaskActivitiesFlux
                    .map(taskActivityModel -> updateTaskActivities.stream()
                            .filter(updateTaskActivity -> updateTaskActivity.getId().equals(taskActivityModel.getId()))
                            .findFirst().orElse(taskActivityModel))
                    .collectList()
                    .flatMap(taskActivitiesTobeUpdated -> {
                        // New entries are appended, so edits and inserts reach the repository in
                        // one save call.
                        taskActivitiesTobeUpdated.addAll(newTaskActivities);
                        // After saving, the week is reread through getUserTimeSheet, from
                        // weekStartDate to DateUtils.dayEnd of the day six days later. A week
                        // starting on a Monday is therefore read through the following Sunday,
                        // filtered by the given teams and employees.
                        return projectTaskRepositoryService.save(taskActivitiesTobeUpdated)
                                .collectList()
                                .flatMap(savedTaskActivities -> getUserTimeSheet(userTeamIds, employeeIds, weekStartDate, DateUtils.dayEnd(DateUtils.addDays(weekStartDate, 6))));
                    });
        }

        // Without edits, only the new entries are saved, followed by the same week reread; an
        // empty list still leads to the reread.
        return projectTaskRepositoryService.save(newTaskActivities)
                .collectList()
                .flatMap(savedTaskActivities -> getUserTimeSheet(userTeamIds, employeeIds, weekStartDate, DateUtils.dayEnd(DateUtils.addDays(weekStartDate, 6))));
    }

    /**
     * @description Creates a new notes
     * @param notesRequest
     * @return
     */
    @Override
    public Mono<NotesResponse> create(NotesRequest notesRequest) {
        // The creator is set explicitly from the request after mapping.
        NotesModel notesModel = taskActivityMapper.map(notesRequest);
        notesModel.setCreatedBy(notesRequest.getCreatedBy());
        return saveOrUpdateNotesModel(notesModel, NotificationEvent.NotificationEventType.NOTES_CREATED);
    }

    /**
     * Saves the note, publishes the event with the saved model under "data", and maps the model
     * into the response; notes get no employee lookup or enrichment.
     */
    private Mono<NotesResponse> saveOrUpdateNotesModel(NotesModel notesModel, NotificationEvent.NotificationEventType notificationEventType) {
        return projectTaskRepositoryService.save(notesModel)
                .map(savedNotesModel -> {
                    // The event is published inside map, so it is sent only when the save actually
                    // emits a model.
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType,
                            Collections.singletonMap("data", savedNotesModel)));
                    return taskActivityMapper.map(savedNotesModel);
                });
    }

    /**
     *  @description Updates a notes
     * @param notesRequest
     * @return
     */
    @Override
    public Mono<NotesResponse> update(NotesRequest notesRequest) {
        // The mapper applies the request to the stored note; an unknown id gives
        // NotFoundException.
        return projectTaskRepositoryService.findNotesById(notesRequest.getId())
                .map(existingNotesModel -> taskActivityMapper.map(notesRequest, existingNotesModel))
                .flatMap(notesModel -> {
                    // The request's createdBy value is recorded as the modifier of this update.
                    notesModel.setModifiedBy(notesRequest.getCreatedBy());
                    return saveOrUpdateNotesModel(notesModel, NotificationEvent.NotificationEventType.NOTES_UPDATED);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Update the status of the notes with given status
     * @param noteId
     * @param status
     * @return
     */
    @Override
    public Mono<NotesResponse> updateNoteStatus(Long noteId, String status) {
        return projectTaskRepositoryService.findNotesById(noteId)
                .map(existingNotesModel -> {
                    // Enum valueOf needs an exact constant name, so any other text makes the Mono
                    // fail with IllegalArgumentException instead of saving.
                    existingNotesModel.setStatus(NotesModel.Status.valueOf(status));
                    return existingNotesModel;
                })
                .flatMap(notesModel -> saveOrUpdateNotesModel(notesModel, NotificationEvent.NotificationEventType.NOTES_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Get a list of notes of the employee within the given period
     * @param employeeId
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Flux<NotesResponse> listNotes(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        // An employee with no notes in the period gets NotFoundException instead of an empty
        // stream.
        return projectTaskRepositoryService.getNotes(employeeId, startDate, endDate)
                .map(notesModel -> taskActivityMapper.map(notesModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * @description Remove a note with respect to the notesId
     * @param notesId
     * @return
     */
    @Override
    public Mono<GeneralResponse> removeNote(Long notesId) {
        // As with remove, success is reported once the repository call completes without an error.
        return projectTaskRepositoryService.removeNotesById(notesId)
                .thenReturn(GeneralResponse.builder()
                        .success(Boolean.TRUE)
                        .build());
    }

    /**
     * Exposes the repository collaborator held by this service.
     */
    public ProjectTaskRepositoryService getProjectTaskRepositoryService() {
        return projectTaskRepositoryService;
    }

    /**
     * Exposes the mapper collaborator held by this service.
     */
    public TaskActivityMapper getTaskActivityMapper() {
        return taskActivityMapper;
    }
}
