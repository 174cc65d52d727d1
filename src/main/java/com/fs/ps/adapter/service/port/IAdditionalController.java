/*
 * Declares the reactive contract for ItemAdditionalRequest records. Create and update take the
 * request object, list filters by item id, item type and category, and remove takes an id. Only
 * search declares its own mapping, POST /search, with a required term query parameter.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

import reactor.core.publisher.Mono;

public interface IAdditionalController {

    Mono<ResponseEntity<ServiceResponse>> create(ItemAdditionalRequest itemAdditionalRequest);

    Mono<ResponseEntity<ServiceResponse>> update(ItemAdditionalRequest itemAdditionalRequest);

    Mono<ResponseEntity<ServiceResponse>> list(Long itemId, String itemType, String category);

    Mono<ResponseEntity<ServiceResponse>> remove(Long id);

    @PostMapping(value = "/search")
    Mono<ResponseEntity<ServiceResponse>> search(@NotNull @RequestParam(name = "term") String term);
}
