/*
 * Exposes bid request creation, update, listing, lookup, removal, status change and archiving
 * under /api/v1/bidrequest. Each handler forwards its path, query or body values to the injected
 * bid request service. It wraps the single result, or for listing the collected list, as the
 * payload of a 200 ServiceResponse, and sends any error signal to the shared exception handler.
 * The controller keeps no request state between calls.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IBidRequestController;
import com.fs.ps.app.application.services.port.IBidRequestService;
import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/bidrequest")
class BidRequestController implements IBidRequestController {

    private static final Logger log = LoggerFactory.getLogger(BidRequestController.class);

    /**
     * Field-injected service whose Mono and Flux results are only transformed here.
     */
    @Autowired
    private IBidRequestService bidRequestService;

    /**
     * Supplies the replacement response used by every onErrorResume below.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    /**
     * @param bidRequest
     * @return {@link BidRequestResponse}
     */
    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody BidRequest bidRequest) {
        // The body must pass validation before this method runs; a failing body is rejected by the
        // framework without reaching the service or the exception handler.
        return bidRequestService.create(bidRequest)
                .map(bidRequestResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(bidRequestResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequest
     * @return {@link BidRequestResponse}
     */
    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody BidRequest bidRequest) {
        // Same shape as create; the record to update is identified by the service from the body,
        // since the path carries no id.
        return bidRequestService.update(bidRequest)
                .map(bidRequestResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(bidRequestResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param userTeamIds
     * @param employeeIds
     * @return {@link BidRequestResponse}
     */
    @Override
    @GetMapping
    public Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds", required = false) List<Long> userTeamIds,
            @RequestParam(name = "employeeIds", required = false) List<Long> employeeIds) {
        // Both filters are optional, so either list reaches the service as null when its parameter
        // is omitted, and the service decides how null is treated. collectList emits one list,
        // which is empty when nothing matches.
        return bidRequestService.list(userTeamIds, employeeIds).collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequestId
     * @param headers
     * @return {@link GeneralResponse}
     */
    @Override
    @DeleteMapping("/{bidRequestId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable("bidRequestId") Long bidRequestId,
            @RequestHeader Map<String, String> headers) {
        // Removal passes only the path id to the service.
        return bidRequestService.remove(bidRequestId)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequestId
     * @return {@link BidRequestResponse}
     */
    @Override
    @GetMapping("/{bidRequestId}")
    public Mono<ResponseEntity<ServiceResponse>> info(@NotNull @PathVariable("bidRequestId") Long bidRequestId) {
        // flatMap with Mono.just gives the same result as map here; an empty service result means
        // no ResponseEntity is built.
        return bidRequestService.info(bidRequestId)
                .flatMap(bidRequest -> Mono.just(ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(bidRequest).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequestId
     * @param isDelete
     * @return {@link BidRequestResponse}
     */
    @Override
    @DeleteMapping("/{bidRequestId}/{isDelete}")
    public Mono<ResponseEntity<ServiceResponse>> delete(@NotNull @PathVariable("bidRequestId") Long bidRequestId,
            @PathVariable("isDelete") Boolean isDelete) {
        // DELETE /{bidRequestId}/{isDelete} is a separate route from remove's single-segment one.
        // isDelete must convert to Boolean, or the request fails before this line.
        return bidRequestService.delete(bidRequestId, isDelete)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequestId
     * @param status
     * @return {@link BidRequestResponse}
     */
    @Override
    @PutMapping("/status/{bidRequestId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> statusUpdate(@NotNull @PathVariable("bidRequestId") Long bidRequestId,
            @PathVariable("status") String status) {
        // status is passed as raw path text, so PUT /status/6/approved sends 6 and "approved"; any
        // check of the value is left to the service.
        return bidRequestService.statusUpdate(bidRequestId, status)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param bidRequestId
     * @param isArchive
     * @return {@link BidRequestResponse}
     */
    @Override
    @PutMapping("/{bidRequestId}/{isArchive}")
    public Mono<ResponseEntity<ServiceResponse>> archive(@NotNull @PathVariable("bidRequestId") Long bidRequestId,
            @PathVariable("isArchive") Boolean isArchive) {
        // This pattern has two segments after the base, while statusUpdate has the literal
        // "status" plus two, so the routes never clash. PUT /6/true passes id 6 with isArchive
        // true.
        return bidRequestService.archive(bidRequestId, isArchive)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
}
