package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

// FIND_IN_SET takes one team id, so each query gets one
@Repository
public interface IAccountsCrudRepository extends ReactiveCrudRepository<AccountsModel, Long> {

    @Query(ReactiveQueries.AccountsQueries.findByTeamIds)
    Flux<AccountsModel> findByTeamIds(Long userTeamIds);

    @Query(ReactiveQueries.AccountsQueries.findAllActive)
    Flux<AccountsModel> findAllActive();

    @Query(ReactiveQueries.AccountsQueries.findAllSubAccountsByParentId)
    Flux<AccountsModel> findAllSubAccountsByParentId(Long parentItemId, String type);

    @Query(ReactiveQueries.AccountsQueries.findAllSubAccountsByParentIdAndExcludeUserTeams)
    Flux<AccountsModel> findAllSubAccountsByParentIdAndExcludeUserTeams(Long parentItemId, String type, Long userTeamIds);

    @Query(ReactiveQueries.AccountsQueries.findAllSubAccountsTypeAndExcludeUserTeams)
    Flux<AccountsModel> findAllSubAccountsTypeAndExcludeUserTeams(Long parentItemId, String type, Long userTeamIds);

    @Query(ReactiveQueries.AccountsQueries.findAllUserTeamSubAccountsByParentId)
    Flux<AccountsModel> findAllUserTeamSubAccountsByParentId(Long parentItemId, String type, Long userTeamIds);

    @Query(ReactiveQueries.AccountsQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
