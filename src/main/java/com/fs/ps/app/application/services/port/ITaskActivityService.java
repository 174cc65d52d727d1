/*
 * Declares reactive operations over task activities, notes and timesheets; each returns a Reactor
 * Mono for at most one result or a Flux for a stream, so nothing runs until a caller subscribes.
 * Writes take request objects, while single-item reads, removals and status changes key on a Long
 * unique id. Most list queries share one filter: team ids, employee ids and a LocalDateTime start
 * and end.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.employee.TimeSheetRequest;
import com.fs.ps.app.application.services.request.project.NotesRequest;
import com.fs.ps.app.application.services.request.project.TaskActivityRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.TimeSheetResponse;
import com.fs.ps.app.application.services.response.project.NotesResponse;
import com.fs.ps.app.application.services.response.project.ProjectTaskTaskActivitiesGenericItemResponse;
import com.fs.ps.app.application.services.response.project.TaskActivityResponse;
import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ITaskActivityService {
    Mono<TaskActivityResponse> createTaskActivity(TaskActivityRequest request);

    /**
     * Starts from a TaskActivityModel already in hand plus a target task id, whereas the duplicate
     * overloads below receive only ids.
     */
    Mono<TaskActivityResponse> duplicateTaskActivityModel(Long taskId, TaskActivityModel taskActivityModel);

    Mono<TaskActivityResponse> duplicate(Long uniqueId);

    Mono<TaskActivityResponse> duplicate(Long taskId, Long taskActivityId);

    /**
     * As a Flux, an error ends the stream after any responses already emitted.
     */
    Flux<TaskActivityResponse> duplicateAll(Flux<TaskActivityModel> activityModelFlux);

    Mono<TaskActivityResponse> updateTaskActivity(TaskActivityRequest request);

    Mono<TaskActivityResponse> updateStatus(TaskActivityRequest request);

    /**
     * Takes the status as a bare String, while updateStatus carries it inside a request.
     */
    Mono<TaskActivityResponse> statusUpdate(Long uniqueId, String status);

    Mono<GeneralResponse> remove(Long uniqueId);

    Flux<TaskActivityResponse> activityList(Long taskId, List<Long> userTeamIds, List<Long> employeeIds);

    Mono<TaskActivityResponse> activityInfo(Long uniqueId);

    Flux<TaskActivityResponse> projectTaskActivityList(Long  projectId, List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskBoardActivityList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskActivityPendingList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskActivityCompletedList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> findAllTaskActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    Mono<GeneralResponse> delete(Long uniqueId, Boolean isDelete);

    /**
     * The pause moment comes from the caller, as does the play moment in playTaskActivity.
     */
    Mono<TaskActivityResponse> pauseTaskActivity(TaskActivityRequest request, LocalDateTime pauseTime);

    Mono<TaskActivityResponse> playTaskActivity(TaskActivityRequest request, Boolean isSavePrevious, LocalDateTime playTime);

    Mono<TimeSheetResponse> getUserTimeSheet(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Targets one user and one date instead of a start and end range, yet still takes the team and
     * employee filters.
     */
    Mono<TimeSheetResponse> updateUserTimeSheet(TimeSheetRequest request, Long userId, LocalDateTime date, List<Long> userTeamIds, List<Long> employeeIds);

    Mono<NotesResponse> create(NotesRequest request);

    Mono<NotesResponse> update(NotesRequest request);

    Flux<NotesResponse> listNotes(Long employeeId, LocalDateTime startDate, LocalDateTime endDate);

    Mono<NotesResponse> updateNoteStatus(Long uniqueId, String status);

    Mono<GeneralResponse> removeNote(Long uniqueId);

    Flux<ProjectTaskTaskActivitiesGenericItemResponse> getCompletedTaskActivitiesList(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Keyed by one unique id yet returns a Flux, so it may emit zero or many responses.
     */
    Flux<TaskActivityResponse> clonedByTaskActivityInfo(Long uniqueId);
}
