package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

// FIND_IN_SET takes one team id, so the queries that use it get one
@Repository
public interface IPurchaseOrderCrudRepository extends ReactiveCrudRepository<PurchaseOrderModel, Long> {

    @Query(ReactiveQueries.PurchaseOrderQueries.findAllActiveByUserTeamId)
    Flux<PurchaseOrderModel> findAllActiveByUserTeamId(Long userTeamIds);

    @Query(ReactiveQueries.PurchaseOrderQueries.searchAllByUserTeamIdAndSearchTerm)
    Flux<PurchaseOrderModel> searchAllByUserTeamIdAndSearchTerm(Long userTeamIds, String searchTerm);

    @Query(ReactiveQueries.PurchaseOrderQueries.findByUserTeamIdAndBetweenDates)
    Flux<PurchaseOrderModel> findByUserTeamIdAndBetweenDates(String startDate, String endDate, List<Long> userTeamIds);

    @Query(ReactiveQueries.PurchaseOrderQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
