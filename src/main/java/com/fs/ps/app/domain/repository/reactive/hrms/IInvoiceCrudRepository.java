package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IInvoiceCrudRepository extends ReactiveCrudRepository<InvoiceModel, Long> {

    @Query(ReactiveQueries.InvoiceQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
