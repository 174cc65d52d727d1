package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.HolidayModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.sql.Timestamp;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IHolidayCrudRepository extends ReactiveCrudRepository<HolidayModel, Long> {

    Flux<HolidayModel> findByHolidayDateBetween(Timestamp startDate, Timestamp endDate);

    @Query(ReactiveQueries.HolidayQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
