/*
 * Declares reactive operations over bid requests. Create, update, remove, delete, archive and
 * status change each return a Mono, and list returns a Flux filtered by team and employee ids.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IBidRequestService {

    Mono<BidRequestResponse> create(BidRequest bidRequest);

    Mono<BidRequestResponse> update(BidRequest bidRequest);

    Mono<GeneralResponse> remove(Long id);

    /**
     * Takes a boxed Boolean, so a null flag can reach the implementation.
     */
    Mono<GeneralResponse> delete(Long id, Boolean isDeleted);

    Flux<BidRequestResponse> list(List<Long> userTeamIds, List<Long> employeeIds);

    Mono<GeneralResponse> archive(Long id, Boolean archive);

    /**
     * The new status arrives as a plain String.
     */
    Mono<BidRequestResponse> statusUpdate(Long id, String statusVal);

    Mono<BidRequestResponse> info(Long id);
}
