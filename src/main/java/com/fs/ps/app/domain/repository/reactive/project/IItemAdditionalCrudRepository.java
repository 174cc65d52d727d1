package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IItemAdditionalCrudRepository extends ReactiveCrudRepository<ItemAdditionalModel, Long> {

    Flux<ItemAdditionalModel> findByItemIdAndTypeAndSubType(Long itemId, ItemAdditionalModel.Type type,
                                                            ItemAdditionalModel.SubType subType);

    @Query(ReactiveQueries.ItemAdditionalQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
