/*
 * Declares the schedule endpoints together with most of their mappings, each returning
 * Mono<ResponseEntity<ServiceResponse>>. create and update are each overloaded for report and item
 * requests. Java tells the overloads apart by body type, while Spring routes by the /report or
 * /item path. Both list overloads take a schedule type, one scoped by teams and one by a single
 * item. remove and activate work on a schedule id.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import reactor.core.publisher.Mono;

public interface IScheduleController {

    /**
     * Report and item variants must keep distinct paths: both are POST with a JSON body, so only
     * the path decides which overload receives the request.
     */
    @PostMapping(value = "/report/create")
    Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody ScheduleRequest.ScheduleReportRequest scheduleReportRequest);

    @PostMapping(value = "/report/update")
    Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody ScheduleRequest.ScheduleReportRequest scheduleReportRequest);

    @PostMapping(value = "/item/create")
    Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody ScheduleRequest.ScheduleItemRequest scheduleItemRequest);

    @PostMapping(value = "/item/update")
    Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody ScheduleRequest.ScheduleItemRequest scheduleItemRequest);

    /**
     * GET /list/{scheduleType} also requires a userTeamIds query parameter, for example
     * /list/abc?userTeamIds=1,2 binds scheduleType="abc" and [1, 2].
     */
    @GetMapping(value = "/list/{scheduleType}")
    Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds") List<Long> userTeamIds,
                                               @NotNull @PathVariable(name = "scheduleType") String scheduleType);

    /**
     * This overload declares no mapping here, and both scheduleType and itemId are path variables,
     * so any path mapped to it must contain both names.
     */
    Mono<ResponseEntity<ServiceResponse>> list(@NotNull @PathVariable(name = "scheduleType") String scheduleType, @PathVariable(name = "itemId") Long itemId);

    @DeleteMapping(value = "/remove/{scheduleId}")
    Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable(name = "scheduleId") Long scheduleId);

    /**
     * PUT /active/{scheduleId}/{isActive}, where isActive is converted from path text such as true
     * or false into a Boolean.
     */
    @PutMapping(value = "/active/{scheduleId}/{isActive}")
    Mono<ResponseEntity<ServiceResponse>> activate(@NotNull @PathVariable(name = "scheduleId") Long scheduleId, @PathVariable(name = "isActive") Boolean isActive);
}
