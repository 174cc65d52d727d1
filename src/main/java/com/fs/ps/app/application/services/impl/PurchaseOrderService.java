/*
 * Runs purchase-order operations as reactive pipelines over PurchaseOrderRepositoryService. create
 * and update map a request onto a model and save it. The saved model becomes a response that gets
 * its owning user-team details, and a notification event carrying that response is published.
 * delete, archive and statusUpdate load an order by id, change one field and save it; delete and
 * statusUpdate also publish events. list and searchItem stream responses enriched with team
 * details, and info adds owner, creator, modifier and included-team details. Empty lookups mostly
 * end in NotFoundException or ApplicationException with a specific error code.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.mapper.PurchaseOrderMapper;
import com.fs.ps.app.application.services.port.IPurchaseOrderService;
import com.fs.ps.app.application.services.request.project.ProjectSearchRequest;
import com.fs.ps.app.application.services.request.project.PurchaseOrderRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.service.PurchaseOrderRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class PurchaseOrderService implements IPurchaseOrderService {

    private static final Logger log = LoggerFactory.getLogger(PurchaseOrderService.class);

    @Autowired
    private PurchaseOrderRepositoryService purchaseOrderRepositoryService;

    @Autowired
    private PurchaseOrderMapper purchaseOrderMapper;

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<PurchaseOrderResponse> create(PurchaseOrderRequest purchaseOrderRequest) {
        // The mapper builds a fresh model from the request. createdBy is copied onto it explicitly
        // before the shared save path runs, and that path publishes PURCHASE_ORDER_CREATED.
        PurchaseOrderModel purchaseOrderModel = this.purchaseOrderMapper.map(purchaseOrderRequest);
        purchaseOrderModel.setCreatedBy(purchaseOrderRequest.getCreatedBy());
        return saveOrUpdate(purchaseOrderModel, NotificationEvent.NotificationEventType.PURCHASE_ORDER_CREATED);
    }

    /**
     * Shared by create and update: saves the model, maps the saved model to a response, and
     * attaches owner user-team details found by the response's userTeamId. It then publishes the
     * given event with the response under the key "data". If the team lookup comes back empty, the
     * whole Mono is empty and no event is published.
     */
    private Mono<PurchaseOrderResponse> saveOrUpdate(PurchaseOrderModel purchaseOrderModel, NotificationEvent.NotificationEventType notificationEventType) {
        return this.purchaseOrderRepositoryService.save(purchaseOrderModel)
                .map(this.purchaseOrderMapper::map)
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapUserTeamDetail(purchaseOrderResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            purchaseOrderResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return purchaseOrderResponse;
                        }))
                .map(purchaseOrderResponse -> {
                    // Publishing sits inside map, so it happens only after a successful save and
                    // enrichment. The event payload is the same response object that is handed
                    // back to the caller.
                    this.notificationEventPublisher.publishEvent(
                            new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", purchaseOrderResponse))
                    );
                    return purchaseOrderResponse;
                });
    }

    @Override
    public Mono<PurchaseOrderResponse> update(PurchaseOrderRequest purchaseOrderRequest) {
        // Loads the stored order and has the mapper merge the request onto it, so the existing row
        // is the base for the update. The request's createdBy value is recorded as modifiedBy. An
        // unknown id, or an empty result from the save path (for example an empty team lookup),
        // ends in NotFoundException with NOT_FOUND.
        return this.purchaseOrderRepositoryService.findById(purchaseOrderRequest.getId())
                .map(existingPurchaseOrderModel -> this.purchaseOrderMapper.map(purchaseOrderRequest, existingPurchaseOrderModel))
                .flatMap(purchaseOrderModel -> {
                    purchaseOrderModel.setModifiedBy(purchaseOrderRequest.getCreatedBy());
                    return saveOrUpdate(purchaseOrderModel, NotificationEvent.NotificationEventType.PURCHASE_ORDER_UPDATED);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> delete(Long id, Boolean isDeleted) {
        // Soft delete: stores isDeleted on the deleted flag and saves, so true deletes and false
        // restores. Only an explicit Boolean.TRUE publishes PURCHASE_ORDER_DELETED, and its
        // payload is the saved model, not a response; false or null publish nothing. An unknown id
        // ends in ApplicationException with DELETE_FAILED.
        return this.purchaseOrderRepositoryService.findById(id)
                .map(purchaseOrder -> {
                    purchaseOrder.setDeleted(isDeleted);
                    return purchaseOrder;
                })
                .flatMap(this.purchaseOrderRepositoryService::save)
                .map(purchaseOrderModel -> {
                    // A restore is no deletion
                    if (Boolean.TRUE.equals(isDeleted)) {
                        this.notificationEventPublisher.publishEvent(
                                new NotificationEvent(this, NotificationEvent.NotificationEventType.PURCHASE_ORDER_DELETED, Collections.singletonMap("data", purchaseOrderModel))
                        );
                    }
                    return purchaseOrderModel;
                })
                .map(purchaseOrder -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    @Override
    public Mono<GeneralResponse> archive(Long id, Boolean isArchive) {
        // Same load, set and save sequence as delete, but for the archived flag and without any
        // event. An unknown id ends in ApplicationException with ARCHIVED_FAILED.
        return this.purchaseOrderRepositoryService.findById(id)
                .map(purchaseOrder -> {
                    purchaseOrder.setArchived(isArchive);
                    return purchaseOrder;
                })
                .flatMap(this.purchaseOrderRepositoryService::save)
                .map(purchaseOrder -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ARCHIVED_FAILED)));
    }

    @Override
    public Mono<PurchaseOrderResponse> statusUpdate(Long purchaseOrderId, String status) {
        // The status string goes through BaseProjectModel.Status.valueFromString before the save.
        // Enrichment and publishing then follow the saveOrUpdate steps with
        // PURCHASE_ORDER_STATUS_UPDATED. An unknown id or an empty team lookup ends in
        // ApplicationException with UPDATE_FAILED rather than NOT_FOUND.
        return this.purchaseOrderRepositoryService.findById(purchaseOrderId)
                .map(purchaseOrder -> {
                    purchaseOrder.setStatus(BaseProjectModel.Status.valueFromString(status));
                    return purchaseOrder;
                })
                .flatMap(this.purchaseOrderRepositoryService::save)
                .map(this.purchaseOrderMapper::map)
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapUserTeamDetail(purchaseOrderResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            purchaseOrderResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return purchaseOrderResponse;
                        }))
                .map(purchaseOrderResponse -> {
                    this.notificationEventPublisher.publishEvent(
                            new NotificationEvent(this, NotificationEvent.NotificationEventType.PURCHASE_ORDER_STATUS_UPDATED, Collections.singletonMap("data", purchaseOrderResponse))
                    );
                    return purchaseOrderResponse;
                })
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.UPDATE_FAILED)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long id) {
        // Delegates to removeById and emits a success response once that completes; an error from
        // the repository propagates instead. Unlike delete, no flag is set and no event is
        // published.
        return this.purchaseOrderRepositoryService.removeById(id)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Flux<PurchaseOrderResponse> list(List<Long> userTeamId, LocalDateTime startDate, LocalDateTime endDate) {
        // Each team lookup runs inside flatMap, which may run lookups concurrently, so responses
        // can come out in a different order than the repository returned them. An order whose team
        // lookup is empty is dropped. If nothing at all is emitted, the Flux fails with NOT_FOUND.
        return this.purchaseOrderRepositoryService
                .list(userTeamId, startDate, endDate)
                .map(purchaseOrderModel -> this.purchaseOrderMapper.map(purchaseOrderModel))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapUserTeamDetail(purchaseOrderResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            purchaseOrderResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return purchaseOrderResponse;
                        }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<PurchaseOrderResponse> searchItem(List<Long> userTeamIds, ProjectSearchRequest projectSearchRequest, boolean isOnlyUserTeams) {
        // The request's search field and term, together with isOnlyUserTeams, go straight to the
        // repository. Enrichment, possible reordering and the NOT_FOUND on an empty result work as
        // in list.
        return this.purchaseOrderRepositoryService
                .searchPurchaseOrderItems(userTeamIds, projectSearchRequest.getSearchField(), projectSearchRequest.getSearchTerm(), isOnlyUserTeams)
                .map(purchaseOrderModel -> this.purchaseOrderMapper.map(purchaseOrderModel))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapUserTeamDetail(purchaseOrderResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            purchaseOrderResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return purchaseOrderResponse;
                        }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<PurchaseOrderResponse> info(Long purchaseOrderId) {
        // Builds the fullest response, and the steps run one after another on the same response
        // object. The user-team lookup is required: if it is empty, the chain ends in NOT_FOUND.
        // The owner, creator and modifier lookups are optional, and each falls back to the
        // unchanged response when its employee lookup is empty.
        return this.purchaseOrderRepositoryService
                .findById(purchaseOrderId)
                .flatMap(purchaseOrderModel ->
                        this.employeeMapper.mapUserTeamDetail(purchaseOrderModel.getUserTeamId())
                                .map(userTeamDetails -> {
                                    PurchaseOrderResponse purchaseOrderResponse = this.purchaseOrderMapper.map(purchaseOrderModel);
                                    purchaseOrderResponse.setOwnerUserTeamDetails(userTeamDetails);
                                    return purchaseOrderResponse;
                                }))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapEmployeeDetail(purchaseOrderResponse.getOwner())
                        .flatMap(ownerDetails -> {
                            purchaseOrderResponse.setOwnerDetails(ownerDetails);
                            return Mono.just(purchaseOrderResponse);
                        }).switchIfEmpty(Mono.just(purchaseOrderResponse)))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapEmployeeDetail(purchaseOrderResponse.getCreatedBy())
                        .flatMap(createdByDetails -> {
                            purchaseOrderResponse.setCreatedByDetails(createdByDetails);
                            return Mono.just(purchaseOrderResponse);
                        }).switchIfEmpty(Mono.just(purchaseOrderResponse)))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapEmployeeDetail(purchaseOrderResponse.getModifiedBy())
                        .flatMap(updatedByDetails -> {
                            purchaseOrderResponse.setUpdatedByDetails(updatedByDetails);
                            return Mono.just(purchaseOrderResponse);
                        }).switchIfEmpty(Mono.just(purchaseOrderResponse)))
                .flatMap(purchaseOrderResponse -> this.employeeMapper.mapUserTeamDetails(purchaseOrderResponse.getIncludedUserTeamIds())
                        .collectList()
                        .flatMap(includedUserTeamDetails -> {
                            // collectList emits an empty list when no included teams come back, so
                            // this field is set to an empty list rather than left unset.
                            purchaseOrderResponse.setIncludedUserTeamDetails(includedUserTeamDetails);
                            return Mono.just(purchaseOrderResponse);
                        }).switchIfEmpty(Mono.just(purchaseOrderResponse)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Returns the injected repository service instance itself, the one this service uses.
     */
    public PurchaseOrderRepositoryService getPurchaseOrderRepositoryService() {
        return purchaseOrderRepositoryService;
    }

    /**
     * Returns the injected mapper instance itself.
     */
    public PurchaseOrderMapper getPurchaseOrderMapper() {
        return purchaseOrderMapper;
    }
}
