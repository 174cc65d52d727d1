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

    Mono<TaskResponse> duplicateTaskModel(Long uniqueId, TaskModel taskModel);

    Mono<TaskResponse> duplicate(Long uniqueId);

    Mono<TaskResponse> duplicate(Long uniqueId, Long projectId);

    Flux<TaskResponse> duplicateAll(Flux<TaskModel> taskModelFlux);

    Mono<TaskResponse> update(TaskRequest request);

    Mono<GeneralResponse> remove(Long uniqueId);

    Mono<GeneralResponse> delete(Long uniqueId, Boolean force);

    Mono<GeneralResponse> activate(Long uniqueId, Boolean activate);

    Flux<TaskResponse> list(@NotNull() Long projectId, List<Long> teamUserIds, List<Long> boardIds);

    Flux<TaskResponse> listRecurrableTasks(Long projectId);

    Mono<TaskResponse> info(@NotNull() Long uniqueId);

    Flux<TaskResponse> search(String taskName);

    Mono<TaskResponse> statusUpdate(Long uniqueId, String details);
}
