/*
 * Declares the reactive contract for purchase order endpoints, in the same shape as the project
 * contract. It has create and update by request object, flag changes for delete and archive, a
 * status string update, and remove with request headers. It also has info by id and a listing over
 * teams and a date range.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.request.project.PurchaseOrderRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IPurchaseOrderController {

    Mono<ResponseEntity<ServiceResponse>> create(PurchaseOrderRequest purchaseOrderRequest);

    Mono<ResponseEntity<ServiceResponse>> update(PurchaseOrderRequest purchaseOrderRequest);

    Mono<ResponseEntity<ServiceResponse>> delete(Long purchaseOrderId, Boolean isDelete);

    Mono<ResponseEntity<ServiceResponse>> list(List<Long> userTeamIds, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<ResponseEntity<ServiceResponse>> statusUpdate(Long purchaseOrderId, String status);

    Mono<ResponseEntity<ServiceResponse>> archive(Long purchaseOrderId, Boolean isArchive);

    Mono<ResponseEntity<ServiceResponse>> remove(Long purchaseOrderId, Map<String, String> headers);

    /**
     * Uses the same ProjectSearchRequest as IProjectController.searchItem but takes no employee
     * id, so search is scoped only by teams and the team-only flag.
     */
    Mono<ResponseEntity<ServiceResponse>> searchItem(List<Long> userTeamIds, boolean isOnlyUserTeams,
                                                     ProjectSearchRequest projectSearchRequest);

    Mono<ResponseEntity<ServiceResponse>> info(Long purchaseOrderId);
}
