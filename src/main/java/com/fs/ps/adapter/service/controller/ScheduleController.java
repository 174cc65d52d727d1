/*
 * Exposes schedule reports and schedule items over reactive HTTP under /api/v1/schedule, handing
 * each request to the injected schedule service and wrapping what it emits in a ServiceResponse
 * payload with status 200. Every handler follows the same chain: call the service, map the result
 * into ResponseEntity.ok(), and route any error signal through the shared exception handler via
 * onErrorResume. Report and item endpoints share the POST and PUT verbs under separate paths, and
 * the nested request type picks which service overload runs.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IScheduleController;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * Schedule Controller
 *
 */
@RestController
@RequestMapping("/api/v1/schedule")
class ScheduleController implements IScheduleController {
    private static final Logger log =
            LoggerFactory.getLogger(ScheduleController.class);

    @Autowired
    private IScheduleService scheduleService;

    /**
     * Turns error signals from the service into a response Mono, so a failed call still completes
     * with a ResponseEntity instead of passing the error up to the framework.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @PostMapping("/report")
    public Mono<ResponseEntity<ServiceResponse>> create(
            @NotNull @Valid @RequestBody ScheduleRequest.ScheduleReportRequest scheduleRequest) {
        // If the service Mono completes empty, map is skipped and no ServiceResponse is built;
        // onErrorResume reacts only to errors from the service Mono or thrown inside map.
        return scheduleService.create(scheduleRequest)
                .map(
                        scheduleResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(scheduleResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/report")
    public Mono<ResponseEntity<ServiceResponse>> update(
            @NotNull @Valid @RequestBody ScheduleRequest.ScheduleReportRequest scheduleRequest) {
        return scheduleService.update(scheduleRequest)
                .map(
                        scheduleResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(scheduleResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Same shape as the report endpoints but under /item; the ScheduleItemRequest argument type
     * selects the item overload of scheduleService.create.
     */
    @Override
    @PostMapping("/item")
    public Mono<ResponseEntity<ServiceResponse>> create(
            @NotNull @Valid @RequestBody ScheduleRequest.ScheduleItemRequest scheduleRequest) {
        return scheduleService.create(scheduleRequest)
                .map(
                        scheduleResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(scheduleResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/item")
    public Mono<ResponseEntity<ServiceResponse>> update(
            @NotNull @Valid @RequestBody ScheduleRequest.ScheduleItemRequest scheduleRequest) {
        return scheduleService.update(scheduleRequest)
                .map(
                        scheduleResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(scheduleResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * userTeamIds is a required query parameter, so omitting it fails binding before the method
     * runs; a comma list such as ?userTeamIds=3,7 binds to [3, 7].
     */
    @Override
    @GetMapping("/{scheduleType}")
    public Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds") final List<Long> userTeamIds,
                                                      @NotNull @PathVariable(value = "scheduleType") String scheduleType) {
        // collectList gathers every emitted schedule into one list, so a service Flux that emits
        // nothing still yields a 200 whose payload is an empty list.
        return scheduleService.list(userTeamIds, scheduleType)
                .collectList()
                .map(
                        d -> ResponseEntity.ok()
                                .body(ServiceResponse.builder().payload(d).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    /**
     * Matches two path segments, e.g. GET /api/v1/schedule/X/15 calls list(15, "X"); itemId must
     * parse as a Long or binding fails before the service is called.
     */
    @Override
    @GetMapping("/{scheduleType}/{itemId}")
    public Mono<ResponseEntity<ServiceResponse>> list(
            @NotNull @PathVariable(value = "scheduleType") String scheduleType,
            @PathVariable(name = "itemId") final Long itemId) {
        return scheduleService.list(itemId, scheduleType)
                .collectList()
                .map(
                        d -> ResponseEntity.ok()
                                .body(ServiceResponse.builder().payload(d).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * DELETE on one segment does not clash with GET /{scheduleType}, since Spring matches on the
     * HTTP method as well as the path.
     */
    @Override
    @DeleteMapping("/{scheduleId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(
            @NotNull @PathVariable("scheduleId") final Long scheduleId) {
        return scheduleService.remove(scheduleId)
                .map(
                        generalResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(generalResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * PUT /api/v1/schedule/42/false calls activate(42, false); this two-segment PUT does not
     * collide with PUT /report, which has one segment.
     */
    @Override
    @PutMapping("/{scheduleId}/{isActive}")
    public Mono<ResponseEntity<ServiceResponse>> activate(
            @NotNull @PathVariable("scheduleId") Long scheduleId,
            @PathVariable("isActive") Boolean isActive) {
        return scheduleService.activate(scheduleId, isActive)
                .map(
                        generalResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(generalResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


}
