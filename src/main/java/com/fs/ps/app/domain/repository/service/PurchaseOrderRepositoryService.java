package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.reactive.project.IPurchaseOrderCrudRepository;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class PurchaseOrderRepositoryService {

    @Autowired
    private IPurchaseOrderCrudRepository purchaseOrderCrudRepository;

    public Mono<PurchaseOrderModel> save(PurchaseOrderModel purchaseOrderModel) {
        return purchaseOrderCrudRepository.save(purchaseOrderModel);
    }

    public Mono<PurchaseOrderModel> findById(Long purchaseOrderId) {
        return purchaseOrderCrudRepository.findById(purchaseOrderId);
    }

    public Mono<Void> removeById(Long purchaseOrderId) {
        return purchaseOrderCrudRepository.removeById(purchaseOrderId);
    }

    // The purchase orders of the user teams that run within the dates; without dates the active ones
    public Flux<PurchaseOrderModel> list(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        if (Objects.isNull(startDate) || Objects.isNull(endDate)) {
            return forEachUserTeam(userTeamIds, purchaseOrderCrudRepository::findAllActiveByUserTeamId);
        }
        return purchaseOrderCrudRepository.findByUserTeamIdAndBetweenDates(DateUtils.toStringDateTime(DateUtils.dayStart(startDate)),
                DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)), userTeamIds);
    }

    // The query looks for the term in the name, the PO number and the proposal number, whatever the field
    public Flux<PurchaseOrderModel> searchPurchaseOrderItems(List<Long> userTeamIds, String searchField, String searchTerm, boolean isOnlyUserTeams) {
        return forEachUserTeam(userTeamIds, userTeamId ->
                purchaseOrderCrudRepository.searchAllByUserTeamIdAndSearchTerm(userTeamId, searchTerm));
    }

    // The queries match one team (FIND_IN_SET); an item of several teams is returned once
    private Flux<PurchaseOrderModel> forEachUserTeam(List<Long> userTeamIds, Function<Long, Flux<PurchaseOrderModel>> query) {
        return Flux.fromIterable(userTeamIds).concatMap(query).distinct(BaseRepositoryModel::getId);
    }
}
