/*
 * Exposes application configuration, team and role lookups, and holiday records under
 * /api/v1/app/config. Each endpoint forwards its inputs to the injected configuration service and
 * wraps the emitted result as the payload of a 200 ServiceResponse. Many handlers use flatMap with
 * Mono.just, which behaves like the map used elsewhere, and holiday listing collects a Flux into
 * one list first. Every endpoint routes errors from the returned publisher through the shared
 * exception handler. Several endpoints share a URL shape, so Spring's preference for literal
 * segments over variables decides which handler a request reaches. create and update are each
 * overloaded, once for configuration and once for holiday bodies.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IApplicationConfigController;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.request.employee.HolidayRequest;
import com.fs.ps.app.application.services.request.user.ApplicationConfigRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.HolidayResponse;
import com.fs.ps.app.application.services.response.user.ApplicationConfigResponse;
import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.appconfig.ConfigType;

import java.time.LocalDateTime;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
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
@RequestMapping(value = "/api/v1/app/config")
public class ApplicationConfigController implements IApplicationConfigController {

    /**
     * Source of every result this controller returns; it is called once per request, and its Mono
     * or Flux is only transformed here.
     */
    @Autowired
    private IApplicationConfigService applicationConfigService;

    /**
     * Each onErrorResume below hands the error to this handler, whose returned Mono of
     * ResponseEntity replaces the failed one.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    /**
     * @param currentTeamId
     * @return {@link ApplicationConfigResponse}
     */
    @GetMapping("/initialize/{teamId}")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> initialize(@NotNull @PathVariable("teamId") final Long currentTeamId) {
        // The team id from the path goes to the service unchanged. flatMap to Mono.just gives the
        // same result as map, so either form can be used when editing.
        return applicationConfigService.initializeAppConfig(currentTeamId)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @param propertyName
     * @param propertyValue
     * @return {@link ApplicationConfigResponse}
     */
    @PutMapping("/{configId}/{propertyName}")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> updateProperty(@NotNull @PathVariable("configId") final Long configId,
            @NotNull @PathVariable("propertyName") final String propertyName,
            @RequestParam("propertyValue") final String propertyValue) {
        // propertyName comes from the path and propertyValue from a required query parameter. So
        // PUT /8/color?propertyValue=blue passes 8, "color" and "blue", and omitting propertyValue
        // fails with a 400 before this method runs.
        return applicationConfigService.updateProperty(configId, propertyName, propertyValue)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param parentId
     * @param name
     * @param type
     * @return {@link ApplicationConfigResponse}
     */
    @PostMapping
    @Override
    public Mono<ResponseEntity<ServiceResponse>> create(@RequestParam(name = "parentId", required = false) final Long parentId,
            @RequestParam("name") final String name, @RequestParam("type") final ConfigType type) {
        // parentId is optional and reaches the service as null when absent, while name and type
        // are required. type must match a ConfigType constant name, otherwise conversion fails
        // before this line. The holiday create overload shares only the method name, because it is
        // mapped to POST /holiday.
        return applicationConfigService.create(parentId, name, type)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @param isDelete
     * @return {@link GeneralResponse}
     */
    @DeleteMapping("/{configId}/{isDelete}")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> deleteAppConfig(@NotNull @PathVariable("configId") final Long configId,
            @PathVariable("isDelete") final Boolean isDelete) {
        // isDelete is read from the second path segment. A literal route such as DELETE
        // /holiday/{holidayId} is more specific, so DELETE /holiday/4 goes to removeHoliday and
        // not here.
        return applicationConfigService.deleteAppConfig(configId, isDelete)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @return {@link GeneralResponse}
     */
    @DeleteMapping("/{configId}")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> removeAppConfig(@NotNull @PathVariable("configId") final Long configId) {
        // thenReturn ignores whatever the service emits and replaces it with a success
        // GeneralResponse once the service Mono completes. An empty completion therefore still
        // reports success true; only an error signal skips this and reaches the exception handler.
        return applicationConfigService.removeAppConfig(configId)
                .thenReturn(GeneralResponse.builder().success(true).build())
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @param includeCache
     * @return {@link ApplicationConfigResponse}
     */
    @GetMapping("/{configId}/{includeCache}")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> details(@NotNull @PathVariable("configId") final Long configId,
            @PathVariable(name = "includeCache", required = false) final Boolean includeCache) {
        // includeCache is declared optional, but the route always has that segment.
        // Boolean.TRUE.equals still turns a null into false, so only an explicit true asks the
        // service to include cache. Two-segment GET routes with a literal first part, such as
        // /role/{configId} and /allteams/groupbyparent, take priority over this pattern.
        return applicationConfigService.getConfig(configId, Boolean.TRUE.equals(includeCache))
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param includeParent
     * @return {@link ApplicationConfigResponse}
     */
    @GetMapping(path = "/allteams")
    @Override
    public Mono<ResponseEntity<ServiceResponse>> getAllTeams(@RequestParam(name = "includeParent") final boolean includeParent) {
        // includeParent is a required primitive boolean, so a missing value fails binding rather
        // than defaulting to false.
        return applicationConfigService.getAllTeams(includeParent)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @return {@link ApplicationConfigResponse}
     */
    @Override
    @GetMapping(path = "/allteams/groupbyparent")
    public Mono<ResponseEntity<ServiceResponse>> getAllTeamsGroupByParent() {
        // This literal path wins over /{configId}/{includeCache}; otherwise "allteams" would be
        // read as a configId.
        return applicationConfigService.getAllTeamsByParent()
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @return {@link ApplicationConfigResponse}
     */
    @Override
    @GetMapping(path = "/alluserroles")
    public Mono<ResponseEntity<ServiceResponse>> getAllUserRoles() {
        // Takes no inputs; the single service result becomes the payload.
        return applicationConfigService.getAllUserRoles()
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param currentTeamId
     * @param moduleName
     * @return {@link ApplicationConfigResponse}
     */
    @Override
    @GetMapping(path = "/module/{currentTeamId}/{moduleName}")
    public Mono<ResponseEntity<ServiceResponse>> getApplicationConfig(@NotNull @PathVariable("currentTeamId") final Long currentTeamId,
            @PathVariable("moduleName") final String moduleName) {
        // Unlike the other endpoints, this response also carries metadata echoing currentTeamId
        // from the path. A call to /module/3/x returns userTeamId 3 in its metaData alongside the
        // module configuration.
        return applicationConfigService.getModuleConfig(currentTeamId, moduleName)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).metaData(ServiceResponse.MetaData.builder().userTeamId(currentTeamId).build()).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @return {@link ApplicationConfigResponse}
     */
    @Override
    @GetMapping(path = "/role/{configId}")
    public Mono<ResponseEntity<ServiceResponse>> getRoleApplicationConfig(@NotNull @PathVariable("configId") final Long configId) {
        // Reached for /role/{configId} because the literal "role" segment outranks the variable
        // first segment of the details route.
        return applicationConfigService.getRoleConfig(configId)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param configId
     * @param applicationConfigRequest
     * @return {@link ApplicationConfigResponse}
     */
    @Override
    @PutMapping("/{configId}")
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @PathVariable("configId") final Long configId,
            @NotNull @Valid @RequestBody final ApplicationConfigRequest applicationConfigRequest) {
        // The id comes from the path and the changes from the validated body; a body that fails
        // validation is rejected before the service is called. PUT /{configId} does not capture
        // /holiday, because the literal holiday route is more specific.
        return applicationConfigService.update(configId, applicationConfigRequest)
                .flatMap(applicationConfigResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(applicationConfigResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param holidayRequest
     * @return {@link HolidayResponse}
     */
    @Override
    @PostMapping("/holiday")
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody final HolidayRequest holidayRequest) {
        // Holiday overload of create, selected by the /holiday mapping rather than by Java
        // overloading; the body must pass validation first.
        return applicationConfigService.create(holidayRequest)
                .map(holidayResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(holidayResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param holidayRequest
     * @return {@link HolidayResponse}
     */
    @Override
    @PutMapping("/holiday")
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody final HolidayRequest holidayRequest) {
        // Holiday update; the record to change is identified inside the body, since the path
        // carries no id.
        return applicationConfigService.update(holidayRequest)
                .map(holidayResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(holidayResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param startDate
     * @param endDate
     * @return {@link HolidayResponse}
     */
    @Override
    @GetMapping("/holiday")
    public Mono<ResponseEntity<ServiceResponse>> list(
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime startDate,
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam final LocalDateTime endDate) {
        // Both bounds are required query parameters parsed in ISO date-time form, so a value
        // missing its time part or otherwise unparseable fails before this method runs.
        // collectList turns the holidays in the range into one list, which is empty when none
        // match.
        return applicationConfigService.list(startDate, endDate)
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param holidayId
     * @return {@link DeleteHolidayResponse}
     */
    @Override
    @DeleteMapping("/holiday/{holidayId}")
    public Mono<ResponseEntity<ServiceResponse>> removeHoliday(@NotNull @PathVariable("holidayId") final Long holidayId) {
        // Removes by holiday id; the service result is passed through as the payload unchanged.
        return applicationConfigService.remove(holidayId)
                .flatMap(deleteHolidayResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(deleteHolidayResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

}
