/*
 * Declares the reactive contract for task, task-activity, timesheet and note endpoints; every
 * method returns a Mono that emits one ResponseEntity carrying a ServiceResponse. Most writes take
 * a validated request body, single-item calls take a non-null id from the path, and the range
 * queries take start and end bounds as ISO date-time request parameters. Many list queries accept
 * team ids alongside employee ids. Only clonedByTaskActivityInfo declares its own route in this
 * interface.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.employee.TimeSheetRequest;
import com.fs.ps.app.application.services.request.project.NotesRequest;
import com.fs.ps.app.application.services.request.project.TaskActivityRequest;
import com.fs.ps.app.application.services.request.project.TaskRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import reactor.core.publisher.Mono;

public interface ITaskController {

    /**
     * Takes the project id plus team and employee id lists with no binding annotations at this
     * level, so where each value is read from is set by the implementing class.
     */
    Mono<ResponseEntity<ServiceResponse>> taskList(Long projectId, List<Long> userTeamIds, List<Long> employeeIds);

    Mono<ResponseEntity<ServiceResponse>> tasksRecurrableTasks(@NotNull @PathVariable(value = "projectId") Long projectId);

    Mono<ResponseEntity<ServiceResponse>> taskInfo(@NotNull @PathVariable(value = "taskId") Long taskId);

    Mono<ResponseEntity<ServiceResponse>> taskCreate(@NotNull @Valid @RequestBody TaskRequest taskRequest);

    Mono<ResponseEntity<ServiceResponse>> taskUpdate(@NotNull @Valid @RequestBody TaskRequest taskRequest);

    Mono<ResponseEntity<ServiceResponse>> taskRemove(@NotNull @PathVariable(value = "taskId") Long taskId);

    /**
     * Only taskId is marked non-null; the isActive flag carries no such constraint and converts
     * from the path text to a Boolean.
     */
    Mono<ResponseEntity<ServiceResponse>> taskActivate(@NotNull @PathVariable(value = "taskId") Long taskId, @PathVariable(value="isActive") Boolean isActive);

    /**
     * Takes a Boolean isDelete from the path next to the id, in contrast to taskRemove, which
     * takes the id alone.
     */
    Mono<ResponseEntity<ServiceResponse>> taskDelete(@NotNull @PathVariable(value = "taskId") Long taskId, @PathVariable(value="isDelete") Boolean isDelete);

    /**
     * status is a plain String from the path, and no constraint on its value is declared here.
     */
    Mono<ResponseEntity<ServiceResponse>> statusUpdate(@NotNull @PathVariable(value = "taskId") Long taskId,  @PathVariable(value="status") String status);

    Mono<ResponseEntity<ServiceResponse>> taskActivityList(Long taskId, List<Long> userTeamIds, List<Long> employeeIds);

    Mono<ResponseEntity<ServiceResponse>> taskActivityInfo(@NotNull @PathVariable(value = "taskActivityId") Long taskActivityId);

    /**
     * Declares a GET on /activity/clonedby/{taskActivityId}; the path variable name must match the
     * segment name for the id to bind.
     */
    @GetMapping(value = "/activity/clonedby/{taskActivityId}")
    Mono<ResponseEntity<ServiceResponse>> clonedByTaskActivityInfo(@NotNull @PathVariable(value = "taskActivityId") Long taskActivityId);

    Mono<ResponseEntity<ServiceResponse>> taskActivityCreate(@NotNull @Valid @RequestBody TaskActivityRequest taskActivityRequest);

    Mono<ResponseEntity<ServiceResponse>> taskActivityUpdate(@NotNull @Valid @RequestBody TaskActivityRequest taskActivityRequest);

    Mono<ResponseEntity<ServiceResponse>> taskActivityRemove(@NotNull @PathVariable(value = "taskActivityId") Long taskActivityId);

    Mono<ResponseEntity<ServiceResponse>> taskActivityDelete(@NotNull @PathVariable(value = "taskActivityId") Long taskActivityId, @PathVariable(value="isDelete") Boolean isDelete);

    /**
     * Changes status from a whole validated TaskActivityRequest body, whereas
     * taskActivityStatusUpdate below takes just the id and a status string from the path.
     */
    Mono<ResponseEntity<ServiceResponse>> taskActivityUpdateStatus(@NotNull @Valid @RequestBody TaskActivityRequest taskActivityRequest);

    Mono<ResponseEntity<ServiceResponse>> taskActivityStatusUpdate(@NotNull @PathVariable(value = "taskActivityId") Long taskActivityId, @PathVariable(value="status") String status);

    /**
     * Besides the validated activity body, pause needs a dateTime query parameter in ISO date-time
     * form, so the caller supplies the moment of the pause.
     */
    Mono<ResponseEntity<ServiceResponse>> pauseTaskActivity(@NotNull @Valid @RequestBody TaskActivityRequest taskActivityRequest,
                                                             @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime dateTime);

    /**
     * Takes the same body and dateTime as pauseTaskActivity, plus a savePrevious Boolean bound
     * from a path segment of that name.
     */
    Mono<ResponseEntity<ServiceResponse>> playTaskActivity(@NotNull @Valid @RequestBody TaskActivityRequest taskActivityRequest,
                                                            @PathVariable(name = "savePrevious") Boolean savePrevious,
                                                            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime dateTime);

    Mono<ResponseEntity<ServiceResponse>> projectTaskActivityList(@NotNull @PathVariable(value = "projectId") Long projectId,
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds") List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    /**
     * Same parameter shape as projectTaskActivityList without the project id; the pending,
     * completed and find-all queries that follow repeat this shape, employeeIds required in each.
     */
    Mono<ResponseEntity<ServiceResponse>> taskBoardActivityList(
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds") List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> taskActivityPendingList(
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds") List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> taskActivityCompletedList(
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds") List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    /**
     * Unlike taskActivityCompletedList, both id lists are optional here, so a caller may send only
     * the date range.
     */
    Mono<ResponseEntity<ServiceResponse>> getCompletedTaskActivitiesList(
            @RequestParam(name="userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name="employeeIds", required = false) List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> findAllTaskActivities(
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds") List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    /**
     * Both id lists are optional here too; only the start and end date-times are required.
     */
    Mono<ResponseEntity<ServiceResponse>> getUserTimeSheet(
            @RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) List<Long> employeeIds,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> updateUserTimeSheet(@RequestBody TimeSheetRequest timeSheetRequest, @RequestParam Long currentEmployeeId,
                                                               @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime weekStartDate,
                                                               @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds,
                                                               @RequestParam(name = "employeeIds", required = false) final List<Long> employeeIds);

    /**
     * create and update overload by parameter type, taking a validated NotesRequest, so they do
     * not clash with other same-named methods taking other request types.
     */
    Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody NotesRequest notesRequest);

    Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody NotesRequest notesRequest);

    /**
     * Lists one employee's notes in a date window; the employee id comes from the path and both
     * bounds are required ISO date-time query parameters.
     */
    Mono<ResponseEntity<ServiceResponse>> listNotes(@NotNull @PathVariable(value = "employeeId") Long employeeId,
                                                     @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
                                                     @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> updateNoteStatus(@NotNull @PathVariable(value = "noteId") Long noteId,
                                                            @NotNull @PathVariable(value = "status") String status);

    Mono<ResponseEntity<ServiceResponse>> removeNote(@NotNull @PathVariable(value = "noteId") Long noteId);

}
