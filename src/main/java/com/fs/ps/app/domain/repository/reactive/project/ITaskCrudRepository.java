package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskCrudRepository extends ReactiveCrudRepository<TaskModel, Long> {

    @Query(ReactiveQueries.TaskQueries.findRecurrableTasks)
    Flux<TaskModel> findRecurrableTasks(Long projectId);

    @Query(ReactiveQueries.TaskQueries.searchQuery)
    Flux<TaskModel> searchDeliverables(String searchQuery);

    @Query(ReactiveQueries.TaskQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
