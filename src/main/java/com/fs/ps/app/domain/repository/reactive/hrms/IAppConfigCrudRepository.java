package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IAppConfigCrudRepository extends ReactiveCrudRepository<AppConfigModel, Long> {

    Flux<AppConfigModel> findByTypeAndDeleted(ConfigType type, Boolean deleted);

    @Query(ReactiveQueries.AppConfigQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
