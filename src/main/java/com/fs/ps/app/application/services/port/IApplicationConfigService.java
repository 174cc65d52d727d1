/*
 * Declares reactive operations over application configuration entries, teams, roles and holidays.
 * Configuration entries are addressed by a configuration id, and create takes a parent id together
 * with a name and a ConfigType. Holiday methods share the create, update and remove names with
 * other methods and are told apart by parameter type.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.employee.HolidayRequest;
import com.fs.ps.app.application.services.request.user.ApplicationConfigRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.HolidayResponse;
import com.fs.ps.app.application.services.response.user.ApplicationConfigResponse;
import com.fs.ps.app.common.appconfig.ConfigType;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IApplicationConfigService {
    /**
     * These javax.validation constraints are declared on the interface. They are enforced only
     * where method validation is active for the implementing bean.
     */
    Mono<ApplicationConfigResponse> update(@NotNull Long configId, @NotNull @Valid ApplicationConfigRequest applicationConfigRequest);

    Mono<ApplicationConfigResponse> initializeAppConfig(Long currentTeamId);

    /**
     * The caller passes useCache on every call, so each lookup chooses for itself.
     */
    Mono<ApplicationConfigResponse> getConfig(Long configId, boolean useCache);

    Mono<ApplicationConfigResponse> create(Long parentId, String name, ConfigType configType);
    /**
     * Only the id and property name carry NotNull, so the declared constraints allow a null value.
     */
    Mono<ApplicationConfigResponse> updateProperty(@NotNull Long configId, @NotNull String property, String value);
    Mono<List<EmployeeResponse.ModuleConfigValue>> getModuleConfig(Long currentTeamId, String module);
    Mono<List<EmployeeResponse.UserTeamDetails>> getAllTeams(boolean includeParent);
    Mono<Collection<ApplicationConfigResponse.AppConfigItem>> getAllTeamsByParent();
    Mono<List<EmployeeResponse.UserAccessRoles>> getAllUserRoles();

    /**
     * Returns Mono<Void> with no result body. deleteAppConfig, by contrast, takes a flag and
     * answers with a GeneralResponse.
     */
    Mono<Void> removeAppConfig(Long appConfigId);
    Mono<GeneralResponse> deleteAppConfig(Long id, boolean isDelete);

    // Holiday
    Mono<HolidayResponse> create(HolidayRequest holidayRequest);

    Mono<HolidayResponse> update(HolidayRequest holidayRequest);

    Flux<HolidayResponse> list(LocalDateTime startDate, LocalDateTime endDate);

    Mono<GeneralResponse> remove(Long id);

    Mono<List<EmployeeResponse.ModuleConfigValue>> getRoleConfig(Long accessRoleId);
}
