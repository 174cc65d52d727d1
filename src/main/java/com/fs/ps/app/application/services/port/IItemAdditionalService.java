/*
 * Declares reactive create, update, list, remove and search operations over additional item
 * records.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.application.services.response.project.SearchResultResponse;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IItemAdditionalService {

    Mono<ItemAdditionalResponse> create(ItemAdditionalRequest itemAdditionalRequest);

    Mono<ItemAdditionalResponse> update(ItemAdditionalRequest itemAdditionalRequest);

    /**
     * Lists by an id plus item type and subtype strings.
     */
    Flux<ItemAdditionalResponse> list(Long id, String itemType, String itemSubType);

    Mono<GeneralResponse> remove(Long id);

    /**
     * Returns one aggregate SearchResultResponse for a single key rather than a stream.
     */
    Mono<SearchResultResponse> search(String key);

}
