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

    Mono<TaskActivityResponse> duplicateTaskActivityModel(Long uniqueId, TaskActivityModel taskActivityModel);

    Mono<TaskActivityResponse> duplicate(Long uniqueId);

    Mono<TaskActivityResponse> duplicate(Long uniqueId, Long projectId);

    Flux<TaskActivityResponse> duplicateAll(Flux<TaskActivityModel> activityModelFlux);

    Mono<TaskActivityResponse> updateTaskActivity(TaskActivityRequest request);

    Mono<TaskActivityResponse> updateStatus(TaskActivityRequest request);

    Mono<TaskActivityResponse> statusUpdate(Long uniqueId, String status);

    Mono<GeneralResponse> remove(Long uniqueId);

    Flux<TaskActivityResponse> activityList(Long projectId, List<Long> projectIds, List<Long> taskTypeIds);

    Mono<TaskActivityResponse> activityInfo(Long uniqueId);

    Flux<TaskActivityResponse> projectTaskActivityList(Long  projectId, List<Long> userId, List<Long> taskId, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskBoardActivityList(List<Long> projectId, List<Long> taskBoardId, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskActivityPendingList(List<Long> projectId, List<Long> userId, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> taskActivityCompletedList(List<Long> projectId, List<Long> userId, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> findAllTaskActivities(List<Long> projectId, List<Long> taskBoardId, LocalDateTime startDate, LocalDateTime endDate);

    Mono<GeneralResponse> delete(Long uniqueId, Boolean force);

    Mono<TaskActivityResponse> pauseTaskActivity(TaskActivityRequest request, LocalDateTime pauseTime);

    Mono<TaskActivityResponse> playTaskActivity(TaskActivityRequest request, Boolean isResume, LocalDateTime startDate);

    Mono<TimeSheetResponse> getUserTimeSheet(List<Long> userIds, List<Long> taskIds, LocalDateTime startDate, LocalDateTime endDate);

    Mono<TimeSheetResponse> updateUserTimeSheet(TimeSheetRequest request, Long userId, LocalDateTime date, List<Long> userIds, List<Long> taskIds);

    Mono<NotesResponse> create(NotesRequest request);

    Mono<NotesResponse> update(NotesRequest request);

    Flux<NotesResponse> listNotes(Long taskActivityId, LocalDateTime startDate, LocalDateTime endDate);

    Mono<NotesResponse> updateNoteStatus(Long uniqueId, String status);

    Mono<GeneralResponse> removeNote(Long uniqueId);

    Flux<ProjectTaskTaskActivitiesGenericItemResponse> getCompletedTaskActivitiesList(List<Long> projectIds, List<Long> taskTypeIds, LocalDateTime startDate, LocalDateTime endDate);

    Flux<TaskActivityResponse> clonedByTaskActivityInfo(Long uniqueId);
}
