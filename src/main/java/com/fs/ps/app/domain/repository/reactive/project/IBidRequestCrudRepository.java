package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IBidRequestCrudRepository extends ReactiveCrudRepository<BidRequestModel, Long> {

    @Query(ReactiveQueries.BidRequestQueries.findAllByUserTeamId)
    Flux<BidRequestModel> findAllByUserTeamId(List<Long> userTeamIds);

    // The query names the same ids twice (owner or creator)
    @Query(ReactiveQueries.BidRequestQueries.findAllByEmployeeId)
    Flux<BidRequestModel> findAllByEmployeeId(List<Long> employeeIds, List<Long> employeeIds1);

    @Query(ReactiveQueries.BidRequestQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
