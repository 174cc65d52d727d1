/*
 * Declares reactive task operations: create, update, removal, activation, listing, search and
 * status change, plus duplication from a stored id, a project-and-task id pair, a TaskModel in
 * hand, or a Flux of models. Results come as a Mono for one item or a Flux for many.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.TaskRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.TaskResponse;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.util.List;

import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ITaskService {
    Mono<TaskResponse> create(TaskRequest request);

    Mono<TaskResponse> duplicateTaskModel(Long projectId, TaskModel taskModel);

    Mono<TaskResponse> duplicate(Long uniqueId);

    Mono<TaskResponse> duplicate(Long projectId, Long taskId);

    Flux<TaskResponse> duplicateAll(Flux<TaskModel> taskModelFlux);

    Mono<TaskResponse> update(TaskRequest request);

    Mono<GeneralResponse> remove(Long uniqueId);

    Mono<GeneralResponse> delete(Long uniqueId, Boolean isDelete);

    Mono<GeneralResponse> activate(Long uniqueId, Boolean activate);

    Flux<TaskResponse> list(@NotNull() Long projectId, List<Long> userTeamIds, List<Long> employeeIds);

    Flux<TaskResponse> listRecurrableTasks(Long projectId);

    Mono<TaskResponse> info(@NotNull() Long uniqueId);

    Flux<TaskResponse> search(String taskName);

    Mono<TaskResponse> statusUpdate(Long uniqueId, String status);
}
