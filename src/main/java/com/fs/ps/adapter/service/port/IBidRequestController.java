/*
 * Declares the reactive contract for bid request endpoints. Create and update take a BidRequest,
 * and list filters by team and employee ids. Info looks up one id, and the remaining methods
 * change the delete flag, a status string or the archive flag. remove alone also receives a map of
 * request headers.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IBidRequestController {

    Mono<ResponseEntity<ServiceResponse>> create(BidRequest bidRequest);

    Mono<ResponseEntity<ServiceResponse>> update(BidRequest bidRequest);

    Mono<ResponseEntity<ServiceResponse>> list(List<Long> userTeamIds, List<Long> employeeIds);

    Mono<ResponseEntity<ServiceResponse>> remove(Long bidRequestId, Map<String, String> headers);

    Mono<ResponseEntity<ServiceResponse>> info(Long bidRequestId);

    Mono<ResponseEntity<ServiceResponse>> delete(Long bidRequestId, Boolean isDelete);

    Mono<ResponseEntity<ServiceResponse>> statusUpdate(Long bidRequestId, String status);

    Mono<ResponseEntity<ServiceResponse>> archive(Long bidRequestId, Boolean isArchive);
}
