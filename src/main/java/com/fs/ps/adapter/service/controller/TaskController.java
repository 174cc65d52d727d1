/*
 * Exposes task, task-activity, timesheet and note operations as reactive HTTP endpoints under
 * /api/v1/task. Each handler binds path, query and body values and makes one call on either the
 * task service or the task activity service. Whatever that call emits becomes the payload of a
 * ServiceResponse in a 200 reply. Results that come as a Flux are first gathered into one list,
 * and single results are mapped directly. Any error signalled in that chain is turned into a
 * response by the shared exception handler, so the handlers hold no state and can be called in any
 * order.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.ITaskController;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.request.employee.TimeSheetRequest;
import com.fs.ps.app.application.services.request.project.NotesRequest;
import com.fs.ps.app.application.services.request.project.TaskActivityRequest;
import com.fs.ps.app.application.services.request.project.TaskRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * Bean validation of request bodies and type conversion of path and query values happen while
 * Spring resolves the arguments, before any method here is invoked, so those failures never reach
 * the onErrorResume steps below and are answered by the framework instead.
 */
@Slf4j
@RestController
@RequestMapping("/api/v1/task")
class TaskController implements ITaskController {

    /**
     * Serves the task-level endpoints: listing, recurring list, info, create, update, remove,
     * activation, delete flag and status.
     */
    @Autowired private ITaskService taskService;
    /**
     * Serves every /activity, /activities, /timesheet and /notes endpoint, so most routes here
     * depend on this service.
     */
    @Autowired private ITaskActivityService taskActivityService;
    /**
     * Shared by all handlers; the Mono that processException returns replaces the failed stream,
     * so it must carry the same ResponseEntity type as the success path.
     */
    @Autowired private ExceptionHandler exceptionHandler;

    /**
     * userTeamIds and employeeIds are optional filters; Spring binds repeated parameters or a
     * comma list, so "?employeeIds=3,7" and "?employeeIds=3&employeeIds=7" both arrive as [3, 7],
     * while an absent parameter arrives as null and is passed on unchanged.
     */
    @Override
    @GetMapping("/{projectId}")
    public Mono<ResponseEntity<ServiceResponse>> taskList(
            @NotNull @PathVariable("projectId") final Long projectId,
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds) {
        // collectList buffers the whole Flux into one List before replying, so the client gets a
        // single JSON array; a service that emits nothing yields an empty list and still a 200,
        // not a not-found.
        return taskService
                .list(projectId, userTeamIds, employeeIds)
                .collectList()
                .map(taskList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));

    }

    /**
     * Unlike the plain task list, no team or employee filters are accepted; only the project id
     * narrows the result.
     */
    @Override
    @GetMapping("/recurring/{projectId}")
    public Mono<ResponseEntity<ServiceResponse>> tasksRecurrableTasks(
            @NotNull @PathVariable("projectId") final Long projectId) {
        // Only errors signalled through the publisher are caught by onErrorResume; an exception
        // thrown by the service call itself while building the publisher escapes before the
        // operator is attached.
        return taskService
                .listRecurrableTasks(projectId)
                .collectList()
                .map(taskList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/info/{taskId}")
    public Mono<ResponseEntity<ServiceResponse>> taskInfo(
            @NotNull @PathVariable("taskId") final Long taskId) {
        // info yields at most one value, so there is no collectList; if it completes without a
        // value the map step is skipped and no ServiceResponse is built.
        return taskService
                .info(taskId)
                .map(taskInfo -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskInfo).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> taskCreate(@NotNull @Valid @RequestBody final TaskRequest taskRequest) {
        return taskService
                .create(taskRequest)
                .map(taskResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> taskUpdate(@NotNull @Valid @RequestBody final TaskRequest taskRequest) {
        return taskService
                .update(taskRequest)
                .map(taskResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * DELETE /{taskId} and DELETE /{taskId}/{isDelete} differ only in segment count, so a trailing
     * flag selects taskDelete and its absence selects this remove call.
     */
    @Override
    @DeleteMapping("/{taskId}")
    public Mono<ResponseEntity<ServiceResponse>> taskRemove(@NotNull @PathVariable("taskId") final Long taskId) {
        return taskService
                .remove(taskId)
                .map(taskDeleteResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskDeleteResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * isActive is converted from path text by Spring, e.g. "/12/true" calls activate(12, true) and
     * "/12/false" calls activate(12, false); text that cannot become a Boolean is rejected before
     * this method runs.
     */
    @Override
    @PutMapping("/{taskId}/{isActive}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivate(
            @NotNull @PathVariable("taskId") final Long taskId, @PathVariable("isActive") final Boolean isActive) {
        return taskService
                .activate(taskId, isActive)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Both the id and the isDelete flag come from the path and are forwarded as given; what the
     * flag changes is decided inside the service's delete.
     */
    @Override
    @DeleteMapping("/{taskId}/{isDelete}")
    public Mono<ResponseEntity<ServiceResponse>> taskDelete(
            @NotNull @PathVariable("taskId") final Long taskId,
            @PathVariable("isDelete") final Boolean isDelete) {
        return taskService
                .delete(taskId, isDelete)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * status is passed on as raw path text with no checking here, so the service decides which
     * values it accepts; the "status" prefix keeps this three-segment PUT apart from PUT
     * /{taskId}/{isActive}.
     */
    @Override
    @PutMapping("/status/{taskId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> statusUpdate(
            @NotNull @PathVariable("taskId") final Long taskId, @PathVariable("status") final String status) {
        return taskService
                .statusUpdate(taskId,status)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Shares the /activity/list/ prefix with the "pending" and "completed" routes; Spring prefers
     * literal segments, so those URLs reach their own handlers rather than being parsed here as a
     * taskId.
     */
    @Override
    @GetMapping("/activity/list/{taskId}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityList(
            @NotNull @PathVariable("taskId") final Long taskId,
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds) {
        return taskActivityService
                .activityList(taskId, userTeamIds, employeeIds)
                .collectList()
                .map(taskList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * A single activity is looked up, so the service's Mono is mapped directly with no list step.
     */
    @Override
    @GetMapping("/activity/{taskActivityId}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityInfo(
            @NotNull @PathVariable("taskActivityId") final Long taskActivityId) {
        return taskActivityService
                .activityInfo(taskActivityId)
                .map(taskInfo -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskInfo).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Unlike activityInfo for the same kind of id, this call emits a stream of activities, so it
     * is collected into a list; an id with no matches gives an empty list.
     */
    @Override
    @GetMapping("/activity/clonedby/{taskActivityId}")
    public Mono<ResponseEntity<ServiceResponse>> clonedByTaskActivityInfo(
            @NotNull @PathVariable("taskActivityId") final Long taskActivityId) {
        return taskActivityService
                .clonedByTaskActivityInfo(taskActivityId)
                .collectList()
                .map(taskActivitiesInfo -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivitiesInfo).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Create, update and the status PUT all take a TaskActivityRequest but call different service
     * methods, so which body fields a caller must fill depends on the route used.
     */
    @Override
    @PostMapping("/activity")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityCreate(
            @NotNull @Valid @RequestBody final TaskActivityRequest taskActivityRequest) {
        return taskActivityService
                .createTaskActivity(taskActivityRequest)
                .map(taskActivityResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));

    }

    @Override
    @PutMapping("/activity")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityUpdate(
            @NotNull @Valid @RequestBody final TaskActivityRequest taskActivityRequest) {
        return taskActivityService
                .updateTaskActivity(taskActivityRequest)
                .map(taskActivityResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));

    }

    /**
     * Same shape as the task-level pair: adding an isDelete segment routes the request to
     * taskActivityDelete instead of this remove call.
     */
    @Override
    @DeleteMapping("/activity/{taskActivityId}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityRemove(
            @NotNull @PathVariable("taskActivityId") final Long taskActivityId) {
        return taskActivityService
                .remove(taskActivityId)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @DeleteMapping("/activity/{taskActivityId}/{isDelete}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityDelete(
            @NotNull @PathVariable("taskActivityId") final Long taskActivityId,
            @PathVariable("isDelete") final Boolean isDelete) {
        return taskActivityService
                .delete(taskActivityId, isDelete)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Takes the whole request body, while PUT /activity/status/{taskActivityId}/{status} takes
     * only an id and raw status text from the path; the extra segments keep the two routes apart.
     */
    @Override
    @PutMapping("/activity/status")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityUpdateStatus(
            @NotNull @Valid @RequestBody final TaskActivityRequest taskActivityRequest) {
        return taskActivityService
                .updateStatus(taskActivityRequest)
                .map(taskActivityResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));

    }

    /**
     * The status text is forwarded unchanged, as in the task-level status route, leaving its
     * interpretation to the activity service.
     */
    @Override
    @PutMapping("/activity/status/{taskActivityId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityStatusUpdate(
            @NotNull @PathVariable("taskActivityId") final Long taskActivityId, @PathVariable("status") final String status) {
        return taskActivityService
                .statusUpdate(taskActivityId,status)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * pauseTime is a required query value in ISO date-time form (date, a 'T', then time, no zone)
     * and is passed with the body; a missing or malformed value fails binding before this method
     * runs.
     */
    @Override
    @PutMapping("/activity/pause")
    public Mono<ResponseEntity<ServiceResponse>> pauseTaskActivity(
            @NotNull @Valid @RequestBody final TaskActivityRequest taskActivityRequest,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime pauseTime) {
        return taskActivityService
                .pauseTaskActivity(taskActivityRequest,pauseTime)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * savePrevious comes from the path and playTime from the query string; both travel with the
     * body to the service in that argument order.
     */
    @Override
    @PutMapping("/activity/play/{savePrevious}")
    public Mono<ResponseEntity<ServiceResponse>> playTaskActivity(
            @NotNull @Valid @RequestBody final TaskActivityRequest taskActivityRequest, @PathVariable("savePrevious") final Boolean savePrevious,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime playTime) {
        return taskActivityService
                .playTaskActivity(taskActivityRequest, savePrevious,playTime)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * startDate and endDate are both required ISO date-time query values; nothing here compares
     * them, so any ordering rule belongs to the service.
     */
    @Override
    @GetMapping("/activity/project/list/{projectId}")
    public Mono<ResponseEntity<ServiceResponse>> projectTaskActivityList(
            @NotNull @PathVariable("projectId") final Long projectId,
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .projectTaskActivityList(projectId, userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Takes the same filters and time window as the project list but no project id, so only teams,
     * employees and dates narrow the result.
     */
    @Override
    @GetMapping("/activity/board/list")
    public Mono<ResponseEntity<ServiceResponse>> taskBoardActivityList(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .taskBoardActivityList(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * This route and the completed, completed-activities and all-activities lists below take the
     * same four inputs in the same order and differ only in which service query they call.
     */
    @Override
    @GetMapping("/activity/list/pending")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityPendingList(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .taskActivityPendingList(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/activity/list/completed")
    public Mono<ResponseEntity<ServiceResponse>> taskActivityCompletedList(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .taskActivityCompletedList(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * "/activities/list" (plural) is a separate path from "/activity/list/completed", even though
     * both name completed activities; each calls its own service method.
     */
    @Override
    @GetMapping("/activities/list")
    public Mono<ResponseEntity<ServiceResponse>> getCompletedTaskActivitiesList(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .getCompletedTaskActivitiesList(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/activity/all/list")
    public Mono<ResponseEntity<ServiceResponse>> findAllTaskActivities(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        // collectList holds every emitted activity in memory before the reply, so the width of the
        // date window directly sets the response size.
        return taskActivityService
                .findAllTaskActivities(userTeamIds, employeeIds, startDate, endDate)
                .collectList()
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * getUserTimeSheet returns a single value rather than a stream, so it is mapped without
     * collectList; the payload is one object despite the lambda's name.
     */
    @Override
    @GetMapping("/timesheet")
    public Mono<ResponseEntity<ServiceResponse>> getUserTimeSheet(
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .getUserTimeSheet(userTeamIds, employeeIds, startDate, endDate)
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/timesheet")
    public Mono<ResponseEntity<ServiceResponse>> updateUserTimeSheet(
            @RequestBody TimeSheetRequest timeSheetRequest,
            @RequestParam(name = "currentEmployeeId", required = false) Long currentEmployeeId,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime weekStartDate,
            @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds) {
        // Like the GET timesheet, the update emits one value, which is mapped directly into the
        // payload.
        return taskActivityService
                .updateUserTimeSheet(timeSheetRequest, currentEmployeeId, weekStartDate, userTeamIds, employeeIds)
                .map(taskActivityList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(taskActivityList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Notes are handled by the activity service, not the task service; create and the PUT update
     * share NotesRequest and differ only by HTTP method.
     */
    @Override
    @PostMapping("/notes")
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody final NotesRequest notesRequest) {
        return taskActivityService
                .create(notesRequest)
                .map(notesResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(notesResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/notes")
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody final NotesRequest notesRequest) {
        return taskActivityService
                .update(notesRequest)
                .map(notesResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(notesResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * employeeId is a single path value here rather than an optional filter list as in the
     * activity queries, so one employee's notes within the window are requested.
     */
    @Override
    @GetMapping("/notes/{employeeId}")
    public Mono<ResponseEntity<ServiceResponse>> listNotes(
            @NotNull @PathVariable("employeeId") final Long employeeId,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        return taskActivityService
                .listNotes(employeeId, startDate, endDate)
                .collectList()
                .map(notesList -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(notesList).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));

    }

    /**
     * As with the task and activity status routes, the status text is forwarded unchanged for the
     * service to interpret.
     */
    @Override
    @PutMapping("/notes/{noteId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> updateNoteStatus(
            @NotNull @PathVariable("noteId") final Long noteId, @NotNull @PathVariable("status") final String status) {
        return taskActivityService
                .updateNoteStatus(noteId,status)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * The /notes prefix keeps this apart from DELETE /activity/{taskActivityId}; what happens for
     * an unknown note id is left to removeNote.
     */
    @Override
    @DeleteMapping("/notes/{noteId}")
    public Mono<ResponseEntity<ServiceResponse>> removeNote(
            @NotNull @PathVariable("noteId") final Long noteId) {
        return taskActivityService
                .removeNote(noteId)
                .map(generalResponse -> ResponseEntity
                        .ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
}
