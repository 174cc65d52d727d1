/*
 * Declares reactive purchase order operations: create, update, archive, remove, delete and status
 * change each return a Mono, while listing and search return a Flux.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.request.project.PurchaseOrderRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IPurchaseOrderService {
    Mono<PurchaseOrderResponse> create(PurchaseOrderRequest purchaseOrderRequest);
    Mono<PurchaseOrderResponse> update(PurchaseOrderRequest purchaseOrderRequest);
    Mono<GeneralResponse> archive(Long id, Boolean archive);
    Mono<GeneralResponse> remove(Long id);
    /**
     * Filters by team ids and a start and end LocalDateTime.
     */
    Flux<PurchaseOrderResponse> list(List<Long> userTeamIds, LocalDateTime startDateTime, LocalDateTime endDateTime);
    /**
     * Reuses ProjectSearchRequest as its criteria and takes the same isOnlyUserTeams switch as
     * project search.
     */
    Flux<PurchaseOrderResponse> searchItem(List<Long> userTeamIds, ProjectSearchRequest projectSearchRequest, boolean isOnlyUserTeams);
    Mono<PurchaseOrderResponse> info(Long id);
    Mono<GeneralResponse> delete(Long id, Boolean isDeleted);
    /**
     * The new status arrives as a String.
     */
    Mono<PurchaseOrderResponse> statusUpdate(Long id, String statusVal);
}
