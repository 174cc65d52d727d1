/*
 * Exposes task board items under /api/v1/taskboard, passing each request to the injected task
 * board service and wrapping its result in a ServiceResponse with status 200. Each handler maps
 * the service Mono, or the collected Flux, into ResponseEntity.ok() and sends error signals to the
 * shared exception handler through onErrorResume.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.ITaskBoardController;
import com.fs.ps.app.application.services.port.ITaskBoardService;
import com.fs.ps.app.application.services.request.project.TaskBoardRequest;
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

@RestController
@RequestMapping("/api/v1/taskboard")
class TaskBoardController implements ITaskBoardController {
    private static final Logger log =
            LoggerFactory.getLogger(TaskBoardController.class);
    @Autowired
    private ITaskBoardService taskBoardService;
    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody final TaskBoardRequest taskBoardRequest) {
        return taskBoardService.create(taskBoardRequest)
                .map(
                        taskBoardResponse -> ResponseEntity.ok()
                                .body(ServiceResponse.builder().payload(taskBoardResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody final TaskBoardRequest taskBoardRequest) {
        return taskBoardService.update(taskBoardRequest)
                .map(
                        taskBoardResponse -> ResponseEntity.ok()
                                .body(ServiceResponse.builder().payload(taskBoardResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Both filters are optional: omitting either passes null to the service, so GET
     * /api/v1/taskboard?employeeId=5 calls list(5, null); how nulls narrow the result is decided
     * by the service.
     */
    @Override
    @GetMapping
    public Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "employeeId", required = false) final Long employeeId,
                                                      @RequestParam(name = "userTeamIds", required = false) final List<Long> userTeamIds) {
        // collectList turns the emitted items into one list, so no matches gives a 200 with an
        // empty list as payload.
        return taskBoardService.list(employeeId,userTeamIds)
                .collectList()
                .map(taskBoardResponses -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(taskBoardResponses).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * A non-numeric itemId fails Long conversion during binding and never reaches the service.
     */
    @Override
    @DeleteMapping("/{itemId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(
            @NotNull @PathVariable("itemId") final Long itemId) {
        return taskBoardService.remove(itemId)
                .map(
                        generalResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(generalResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * PUT /api/v1/taskboard/9/true calls activate(9, true); an isActive segment that is not a
     * boolean string fails conversion before the service is called.
     */
    @Override
    @PutMapping("/{itemId}/{isActive}")
    public Mono<ResponseEntity<ServiceResponse>> activate(
            @NotNull @PathVariable("itemId") Long itemId,
            @PathVariable("isActive") Boolean isActive) {
        return taskBoardService.activate(itemId, isActive)
                .map(
                        generalResponse ->
                                ResponseEntity.ok()
                                        .body(ServiceResponse.builder().payload(generalResponse).build())
                )
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
    
    
}
