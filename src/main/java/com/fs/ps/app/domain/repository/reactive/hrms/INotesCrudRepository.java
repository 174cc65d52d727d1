package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface INotesCrudRepository extends ReactiveCrudRepository<NotesModel, Long> {

    Flux<NotesModel> findByNoteDateTimeBetweenAndCreatedBy(String startDate, String endDate, Long createdBy);

    @Query(ReactiveQueries.NotesQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
