package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IProjectCrudRepository extends ReactiveCrudRepository<ProjectModel, Long> {

    @Query(ReactiveQueries.ProjectQueries.searchQuery)
    Flux<ProjectModel> searchProjects(String searchQuery);

    @Query(ReactiveQueries.ProjectQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
