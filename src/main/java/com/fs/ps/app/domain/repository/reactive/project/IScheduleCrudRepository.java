package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IScheduleCrudRepository extends ReactiveCrudRepository<ScheduleModel, Long> {

    @Query(ReactiveQueries.ScheduleQueries.findByTeamIdsAndScheduleType)
    Flux<ScheduleModel> findByTeamIdsAndScheduleType(List<Long> teamIds, String scheduleType);

    @Query(ReactiveQueries.ScheduleQueries.findByItemIdAndScheduleType)
    Flux<ScheduleModel> findByItemIdAndScheduleType(Long itemId, String scheduleType);

    @Query(ReactiveQueries.ScheduleQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
