package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IAccountActivationCrudRepository extends ReactiveCrudRepository<AccountsActivationModel, Long> {

    Mono<AccountsActivationModel> findByEmployeeIdAndIdentifier(Long employeeId, String identifier);

    @Query(ReactiveQueries.AccountActivationQueries.removeByIdentifierQuery)
    Mono<Void> removeByIdentifier(String identifier);
}
