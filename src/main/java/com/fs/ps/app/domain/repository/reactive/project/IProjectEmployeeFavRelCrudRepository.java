package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IProjectEmployeeFavRelCrudRepository extends ReactiveCrudRepository<ProjectEmployeeFavRelModel, Long> {

    @Query(ReactiveQueries.FavoritesQueries.removeQuery)
    Mono<Void> removeByProjectIdAndEmployeeId(Long projectId, Long employeeId);
}
