/*
 * Creates, edits, soft-deletes, archives, removes, lists and looks up bid requests on top of a
 * reactive repository service, returning Reactor types that do nothing until subscribed. Writes go
 * model first: the request is mapped to a model, saved, mapped back to a response and enriched
 * with the owning team's details from EmployeeMapper. Create, update, status change and soft
 * delete then hand a NotificationEvent to the publisher, carrying the result under the key "data",
 * once the save has succeeded. Lookups that find nothing end in a NotFoundException or in an
 * ApplicationException whose error code depends on the operation.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.BidRequestMapper;
import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.port.IBidRequestService;
import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.service.BidRequestRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class BidRequestService implements IBidRequestService {

    private static final Logger log = LoggerFactory.getLogger(BidRequestService.class);

    @Autowired
    private BidRequestRepositoryService bidRequestRepositoryService;

    @Autowired
    private BidRequestMapper bidRequestMapper;

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<BidRequestResponse> create(BidRequest bidRequest) {
        // Mapping runs as soon as create is called, before anything subscribes, and createdBy is
        // copied from the request onto the model as its own step.
        BidRequestModel bidRequestModel = bidRequestMapper.map(bidRequest);
        bidRequestModel.setCreatedBy(bidRequest.getCreatedBy());
        return saveOrUpdate(bidRequestModel, NotificationEvent.NotificationEventType.BID_REQUEST_CREATED);
    }

    /**
     * Shared by create and update. The event is built from the enriched response, so its
     * subscribers see the team details, and a failed save skips the publish step. If
     * mapUserTeamDetail completes empty, the chain completes empty and no event is published.
     * Create then yields an empty Mono, and update turns it into NOT_FOUND.
     */
    private Mono<BidRequestResponse> saveOrUpdate(BidRequestModel bidRequestModel, NotificationEvent.NotificationEventType notificationEventType) {
        return bidRequestRepositoryService.save(bidRequestModel)
                .map(bidRequestMapper::map)
                .flatMap(bidRequestResponse -> {
                    return employeeMapper
                            .mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                            .map(userTeamDetails -> {
                                bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                                return bidRequestResponse;
                            });
                }).map(bidRequestResponse -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType,
                            Collections.singletonMap("data", bidRequestResponse)));
                    return bidRequestResponse;
                });
    }

    @Override
    public Mono<BidRequestResponse> update(BidRequest bidRequest) {
        // The stored model is loaded first and the two-argument mapper merges the request onto it,
        // so the save sees the stored record plus the changes. switchIfEmpty comes after the whole
        // chain, so an unknown id and an empty team lookup both end in NotFoundException with
        // NOT_FOUND.
        return bidRequestRepositoryService.findById(bidRequest.getId())
                .map(existingBidRequestModel -> bidRequestMapper.map(bidRequest, existingBidRequestModel))
                .flatMap(bidRequestModel -> {
                    // The request's createdBy value is the one stored as modifiedBy.
                    bidRequestModel.setModifiedBy(bidRequest.getCreatedBy());
                    return saveOrUpdate(bidRequestModel, NotificationEvent.NotificationEventType.BID_REQUEST_UPDATED);
                }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long id) {
        // thenReturn drops whatever removeById emits and answers with success once it completes.
        // An error from it passes through unchanged, so success: true means only that the call
        // finished without error.
        return bidRequestRepositoryService.removeById(id)
                .thenReturn(GeneralResponse.builder()
                        .success(true)
                        .build());
    }

    @Override
    public Mono<GeneralResponse> delete(Long id, Boolean isDeleted) {
        // The record is loaded, its deleted flag is set to isDeleted and it is saved again. A null
        // isDeleted is stored as is and publishes nothing, because Boolean.TRUE.equals(null) is
        // false. An unknown id ends in ApplicationException with DELETE_FAILED.
        return bidRequestRepositoryService.findById(id)
                .map(bidRequest -> {
                    bidRequest.setDeleted(isDeleted);
                    return bidRequest;
                }).flatMap(bidRequestRepositoryService::save)
                .map(bidRequestModel -> {
                    // A restore is no deletion
                    if (Boolean.TRUE.equals(isDeleted)) {
                        // Unlike the other events, this one carries the saved model rather than a
                        // mapped response, so it has no team details.
                        notificationEventPublisher.publishEvent(new NotificationEvent(this,
                                NotificationEvent.NotificationEventType.BID_REQUEST_DELETED,
                                Collections.singletonMap("data", bidRequestModel)));
                    }
                    return bidRequestModel;
                })
                .map(bidRequest -> GeneralResponse.builder()
                        .success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    @Override
    public Flux<BidRequestResponse> list(List<Long> userTeamIds, List<Long> employeeIds) {
        // Each model is mapped and then enriched with its team details. flatMap runs these lookups
        // concurrently, so responses may arrive in a different order than the repository emitted
        // them. A model whose team lookup is empty is dropped, and a result with no elements at
        // all becomes a NotFoundException instead of an empty Flux.
        return bidRequestRepositoryService.list(userTeamIds, employeeIds)
                .map(bidRequestModel -> bidRequestMapper.map(bidRequestModel))
                .flatMap(bidRequestResponse -> {
                    return employeeMapper
                            .mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                            .map(userTeamDetails -> {
                                bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                                return bidRequestResponse;
                            });
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> archive(Long id, Boolean isArchive) {
        // Follows the same load, set and save steps as delete, but for the archived flag and with
        // no notification. An unknown id ends in ApplicationException with ARCHIVED_FAILED.
        return bidRequestRepositoryService.findById(id)
                .map(bidRequest -> {
                    bidRequest.setArchived(isArchive);
                    return bidRequest;
                })
                .flatMap(bidRequestRepositoryService::save)
                .map(bidRequest -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ARCHIVED_FAILED)));
    }

    @Override
    public Mono<BidRequestResponse> statusUpdate(Long bidRequestId, String status) {
        // switchIfEmpty comes last, so an unknown id and an empty team lookup after the save both
        // give STATUS_UPDATE_FAILED. In the second case the new status is already stored and no
        // event is sent.
        return bidRequestRepositoryService.findById(bidRequestId)
                .map(bidRequestModel -> {
                    // Any exception thrown by valueFromString inside map is turned by Reactor into
                    // the Mono's error signal.
                    bidRequestModel.setStatus(BidRequestModel.BidRequestStatus.valueFromString(status));
                    return bidRequestModel;
                })
                .flatMap(bidRequestRepositoryService::save)
                .map(bidRequestMapper::map)
                .flatMap(bidRequestResponse -> {
                    return employeeMapper
                            .mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                            .map(userTeamDetails -> {
                                bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                                return bidRequestResponse;
                            });
                }).map(bidRequestResponse -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            NotificationEvent.NotificationEventType.BID_REQUEST_STATUS_UPDATED,
                            Collections.singletonMap("data", bidRequestResponse)));
                    return bidRequestResponse;
                })
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.STATUS_UPDATE_FAILED)));
    }

    @Override
    public Mono<BidRequestResponse> info(Long bidRequestId) {
        // Builds the detail view in strict sequence. The owning team details are required, because
        // an empty lookup there empties the chain and ends in NOT_FOUND. The model is mapped only
        // inside that first lookup, so it is never mapped when the team is missing.
        return bidRequestRepositoryService.findById(bidRequestId)
                .flatMap(bidRequestModel -> {
                    return employeeMapper
                            .mapUserTeamDetail(bidRequestModel.getUserTeamId())
                            .map(userTeamDetails -> {
                                BidRequestResponse bidRequestResponse = bidRequestMapper.map(bidRequestModel);
                                bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                                return bidRequestResponse;
                            });
                }).flatMap(bidRequestResponse -> {
                    // Owner, creator and modifier details are each optional.
                    // switchIfEmpty(Mono.just(...)) keeps the response without that field, so a
                    // record that was never modified still resolves.
                    return employeeMapper
                            .mapEmployeeDetail(bidRequestResponse.getBidRequestOwner())
                            .flatMap(bidRequestOwnerDetails -> {
                                bidRequestResponse.setOwnerDetails(bidRequestOwnerDetails);
                                return Mono.just(bidRequestResponse);
                            }).switchIfEmpty(Mono.just(bidRequestResponse));
                }).flatMap(bidRequestResponse -> {
                    return employeeMapper
                            .mapEmployeeDetail(bidRequestResponse.getCreatedBy())
                            .flatMap(createdByDetails -> {
                                bidRequestResponse.setCreatedByDetails(createdByDetails);
                                return Mono.just(bidRequestResponse);
                            }).switchIfEmpty(Mono.just(bidRequestResponse));
                }).flatMap(bidRequestResponse -> {
                    return employeeMapper
                            .mapEmployeeDetail(bidRequestResponse.getModifiedBy())
                            .flatMap(updatedByDetails -> {
                                bidRequestResponse.setUpdatedByDetails(updatedByDetails);
                                return Mono.just(bidRequestResponse);
                            }).switchIfEmpty(Mono.just(bidRequestResponse));
                })
                .flatMap(bidRequestResponse -> {
                    // collectList emits a list even when no team ids resolve, so
                    // includedUserTeamDetails is set to a list that may be empty.
                    return employeeMapper
                            .mapUserTeamDetails(bidRequestResponse.getIncludedUserTeamIds())
                            .collectList()
                            .flatMap(includedUserTeamDetails -> {
                                bidRequestResponse.setIncludedUserTeamDetails(includedUserTeamDetails);
                                return Mono.just(bidRequestResponse);
                            }).switchIfEmpty(Mono.just(bidRequestResponse));
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Accessors that return the injected collaborator instances this service itself uses.
     */
    public BidRequestRepositoryService getBidRequestRepositoryService() {
        return bidRequestRepositoryService;
    }

    public BidRequestMapper getBidRequestMapper() {
        return bidRequestMapper;
    }
}
