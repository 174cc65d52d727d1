package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.reactive.project.IItemAdditionalCrudRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ItemAdditionalRepositoryService {

    @Autowired
    private IItemAdditionalCrudRepository itemAdditionalCrudRepository;

    public Mono<ItemAdditionalModel> save(ItemAdditionalModel itemAdditionalModel) {
        return itemAdditionalCrudRepository.save(itemAdditionalModel);
    }

    public Mono<ItemAdditionalModel> findById(Long itemAdditionalId) {
        return itemAdditionalCrudRepository.findById(itemAdditionalId);
    }

    public Flux<ItemAdditionalModel> list(Long itemId, ItemAdditionalModel.Type type, ItemAdditionalModel.SubType subType) {
        return itemAdditionalCrudRepository.findByItemIdAndTypeAndSubType(itemId, type, subType);
    }

    public Mono<Void> removeById(Long itemAdditionalId) {
        return itemAdditionalCrudRepository.removeById(itemAdditionalId);
    }
}
