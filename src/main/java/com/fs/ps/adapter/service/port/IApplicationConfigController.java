/*
 * Declares the reactive contract for team, role, application configuration and holiday endpoints,
 * all returning Mono<ResponseEntity<ServiceResponse>>. create and update are each overloaded
 * across both concerns: once with ids and values for configuration, once with a HolidayRequest. An
 * implementation must keep both signatures apart. Only getRoleApplicationConfig and the two
 * configuration removals declare mappings here.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.employee.HolidayRequest;
import com.fs.ps.app.application.services.request.user.ApplicationConfigRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.appconfig.ConfigType;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

import reactor.core.publisher.Mono;

public interface IApplicationConfigController {

    Mono<ResponseEntity<ServiceResponse>> getAllTeams(boolean includeParent);

    Mono<ResponseEntity<ServiceResponse>> getAllTeamsGroupByParent();

    Mono<ResponseEntity<ServiceResponse>> getAllUserRoles();

    Mono<ResponseEntity<ServiceResponse>> getApplicationConfig(Long currentTeamId, String configKey);

    /**
     * GET /role/{currentTeamId}, where the team id comes from the path and must be present.
     */
    @GetMapping(value = "/role/{currentTeamId}")
    Mono<ResponseEntity<ServiceResponse>> getRoleApplicationConfig(@NotNull @PathVariable(name = "currentTeamId") Long currentTeamId);

    Mono<ResponseEntity<ServiceResponse>> update(Long configId, ApplicationConfigRequest applicationConfigRequest);

    Mono<ResponseEntity<ServiceResponse>> create(Long parentId, String teamName, ConfigType configType);

    Mono<ResponseEntity<ServiceResponse>> initialize(Long teamId);

    /**
     * The two DELETE mappings differ by path depth: DELETE /7/true reaches deleteAppConfig with
     * isDelete=true, while DELETE /7 reaches removeAppConfig below.
     */
    @DeleteMapping(value = "/{configId}/{isDelete}")
    Mono<ResponseEntity<ServiceResponse>> deleteAppConfig(@NotNull @PathVariable(name = "configId") Long configId, @PathVariable(name = "isDelete") Boolean isDelete);

    @DeleteMapping(value = "/{configId}")
    Mono<ResponseEntity<ServiceResponse>> removeAppConfig(@NotNull @PathVariable(name = "configId") Long configId);

    /**
     * includeCache is a Boolean object, so it can arrive as null as well as true or false.
     */
    Mono<ResponseEntity<ServiceResponse>> details(Long configId, Boolean includeCache);

    Mono<ResponseEntity<ServiceResponse>> updateProperty(Long configId, String propertyName, String propertyValue);

    Mono<ResponseEntity<ServiceResponse>> create(HolidayRequest holidayRequest);

    Mono<ResponseEntity<ServiceResponse>> update(HolidayRequest holidayRequest);

    /**
     * Holiday listing is bounded by a LocalDateTime start and end rather than by team.
     */
    Mono<ResponseEntity<ServiceResponse>> list(LocalDateTime startDate, LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> removeHoliday(Long holidayId);
}
