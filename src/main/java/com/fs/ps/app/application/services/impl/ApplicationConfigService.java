/*
 * Reactive service for configuration entries of the org and role types and for holidays, reading
 * and writing through EmployeeRepositoryService and building responses with
 * ApplicationConfigMapper. Single-config reads share one path: find the entry by id, load every
 * entry of its type, index them by id with convertAppConfigsToMap, and let the mapper build the
 * response for the requested id from that map. create, updateProperty and initializeAppConfig
 * finish by calling getConfig. Team queries keep org entries whose category is "Team" and pair
 * each with its parent entry. Holiday create and update share a save step that publishes a
 * notification event carrying the saved holiday.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ApplicationConfigMapper;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.request.employee.HolidayRequest;
import com.fs.ps.app.application.services.request.user.ApplicationConfigRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.HolidayResponse;
import com.fs.ps.app.application.services.response.user.ApplicationConfigResponse;
import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.HolidayModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ApplicationConfigService implements IApplicationConfigService {
  @Autowired private EmployeeRepositoryService employeeRepositoryService;
  @Autowired private ApplicationConfigMapper applicationConfigMapper;

  @Autowired private NotificationEventPublisher notificationEventPublisher;

  @Override
  public Mono<ApplicationConfigResponse> initializeAppConfig(Long currentTeamId) {
    // Entries flagged deleted are dropped before the org and role menus are built. zipWith needs
    // both menus to emit, so if either is empty, or getConfig finds nothing for currentTeamId, the
    // whole result is empty.
    return employeeRepositoryService
        .findAllAppConfigs()
        .filter(appConfigModel -> !appConfigModel.getDeleted())
        .collectList()
        .flatMap(
            allAppConfigModels ->
                applicationConfigMapper
                    .getAppConfigMenu(allAppConfigModels, ConfigType.org)
                    .zipWith(
                        applicationConfigMapper.getAppConfigMenu(
                            allAppConfigModels, ConfigType.role))
                    .map(
                        appConfigItems ->
                            applicationConfigMapper.combine(
                                appConfigItems))
                    .flatMap(
                        configMenuMap ->
                            getConfig(currentTeamId, true)
                                .map(
                                    applicationConfigResponse -> {
                                      // The menu spans both config types, while getConfig resolves
                                      // only entries of the team's own type, so the two parts of
                                      // the response come from different sets.
                                      applicationConfigResponse.setMenu(configMenuMap);
                                      return applicationConfigResponse;
                                    })));
  }

  @Override
  public Mono<ApplicationConfigResponse> create(
      Long parentId, String name, ConfigType type) {
    // The mapper builds the new entry from parent, name and type; after the save, the stored
    // entry's id is read back through getConfig with caching on.
    return employeeRepositoryService
        .save(applicationConfigMapper.map(parentId, name, type))
        .flatMap(appConfigModel -> getConfig(appConfigModel.getId(), true));
  }

  @Override
  public Mono<Void> removeAppConfig(Long configId) {
    // Passes straight to the repository; unlike deleteAppConfig, no deleted flag is set here.
    return employeeRepositoryService.removeAppConfig(configId);
  }

  @Override
  public Mono<GeneralResponse> deleteAppConfig(Long configId, boolean isDelete) {
    // The false second argument is the flag getConfig passes as useCache. The deleted flag is set
    // to isDelete, so false restores the entry; an unknown id fails with DELETE_FAILED.
    return employeeRepositoryService
        .findAppConfigById(configId, false)
        .map(
            appConfigModel -> {
              appConfigModel.setDeleted(isDelete);
              return appConfigModel;
            })
        .flatMap(employeeRepositoryService::save)
        .map(savedAppConfigModel -> GeneralResponse.builder().success(true).build())
        .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
  }

  @Override
  public Mono<ApplicationConfigResponse> updateProperty(
      @NotNull Long configId, @NotNull String propertyName, String propertyValue) {
    // Only configId and propertyName are marked @NotNull, so propertyValue may be null and reaches
    // the mapper as is. The saved entry is rebuilt through getConfig; an unknown id ends empty.
    return employeeRepositoryService
        .findAppConfigById(configId, false)
        .map(
            appConfigModel ->
                applicationConfigMapper.map(propertyName, propertyValue, appConfigModel))
        .flatMap(appConfigModel -> employeeRepositoryService.save(appConfigModel))
        .flatMap(appConfigModel -> getConfig(appConfigModel.getId(), true));
  }

  @Override
  public Mono<ApplicationConfigResponse> update(
      Long configId, @NotNull @Valid ApplicationConfigRequest applicationConfigRequest) {
    // The whole config content is replaced by the request. The response is built from every entry
    // of the saved entry's type, the same steps as getConfig without a second lookup by id; an
    // unknown id ends empty.
    return employeeRepositoryService
        .findAppConfigById(configId, false)
        .map(
            appConfigModel -> {
              appConfigModel.setConfig(applicationConfigRequest);
              return appConfigModel;
            })
        .flatMap(appConfigModel -> employeeRepositoryService.save(appConfigModel))
        .flatMap(
            savedAppConfigModel ->
                employeeRepositoryService.findAppConfigs(savedAppConfigModel.getType()).collectList())
        .flatMap(
            allAppConfigModels -> {
              Map<Long, AppConfigModel> allAppConfigModelMap =
                  applicationConfigMapper.convertAppConfigsToMap(allAppConfigModels);
              return applicationConfigMapper.map(configId, allAppConfigModelMap);
            });
  }

  @Override
  public Mono<ApplicationConfigResponse> getConfig(Long configId, boolean useCache) {
    // The by-id lookup only supplies the type; the mapper then receives the requested id together
    // with a map of every entry of that type keyed by id. An unknown id gives an empty Mono.
    return employeeRepositoryService
        .findAppConfigById(configId, useCache)
        .flatMap(
            appConfigModel ->
                employeeRepositoryService.findAppConfigs(appConfigModel.getType()).collectList())
        .flatMap(
            appConfigModels -> {
              Map<Long, AppConfigModel> appConfigModelsMap =
                  applicationConfigMapper.convertAppConfigsToMap(appConfigModels);
              return applicationConfigMapper.map(configId, appConfigModelsMap);
            });
  }

  @Override
  public Mono<List<EmployeeResponse.ModuleConfigValue>> getModuleConfig(
      Long currentTeamId, String moduleName) {
    // Only org entries are considered, with no deleted filter, unlike initializeAppConfig; the
    // mapper selects values for currentTeamId and moduleName.
    return employeeRepositoryService
        .findAllAppConfigs()
        .filter(appConfigModel -> ConfigType.org.equals(appConfigModel.getType()))
        .collectList()
        .map(
            allAppConfigModels ->
                applicationConfigMapper.mapModuleConfigValues(
                    currentTeamId, allAppConfigModels, moduleName));
  }

  @Override
  public Mono<List<EmployeeResponse.ModuleConfigValue>> getRoleConfig(Long configId) {
    // Role entries only, with null passed as the module name.
    return employeeRepositoryService
        .findAllAppConfigs()
        .filter(appConfigModel -> ConfigType.role.equals(appConfigModel.getType()))
        .collectList()
        .map(
            allAppConfigModels ->
                applicationConfigMapper.mapModuleConfigValues(configId, allAppConfigModels, null));
  }

  @Override
  public Mono<List<EmployeeResponse.UserTeamDetails>> getAllTeams(boolean includeParent) {
    return employeeRepositoryService
        .findAppConfigs(ConfigType.org)
        .collectList()
        .map(
            appConfigModelList -> {
              // The id map is built only when includeParent is true; otherwise it stays null and
              // is never read, because the same flag guards the parent lookup.
              Map<Long, AppConfigModel> appConfigModelMap =
                  includeParent
                      ? applicationConfigMapper.convertAppConfigsToMap(appConfigModelList)
                      : null;
              return appConfigModelList.stream()
                  .filter(
                      appConfigModel -> "Team".equalsIgnoreCase(appConfigModel.getCategory()))
                  .map(
                      appConfigModel -> {
                        EmployeeResponse.UserTeamDetails rootUserTeamDetails =
                            applicationConfigMapper.mapUserTeam(appConfigModel);
                        // The parent comes from the org entries by parentId: a team with parentId
                        // 3 gets entry 3 mapped as its parent.
                        if (includeParent)
                          rootUserTeamDetails.setParent(
                              applicationConfigMapper.mapUserTeam(
                                  appConfigModelMap.get(appConfigModel.getParentId())));
                        return rootUserTeamDetails;
                      })
                  .collect(Collectors.toList());
            });
  }

  @Override
  public Mono<Collection<ApplicationConfigResponse.AppConfigItem>> getAllTeamsByParent() {
    return employeeRepositoryService
        .findAppConfigs(ConfigType.org)
        .collectList()
        .map(
            appConfigModelList -> {
              Map<Long, AppConfigModel> appConfigModelMap =
                  applicationConfigMapper.convertAppConfigsToMap(appConfigModelList);
              // Parent items are keyed by parentId: the first team seen under a parent creates
              // that parent's item with an empty node list, and later teams only append. Teams 5
              // and 6 under parent 2 give one item for 2 with nodes 5 and 6.
              Map<Long, ApplicationConfigResponse.AppConfigItem> appConfigItemMap = new HashMap<>();
              appConfigModelList.stream()
                  .filter(
                      appConfigModel -> "Team".equalsIgnoreCase(appConfigModel.getCategory()))
                  .forEach(
                      appConfigModel -> {
                        ApplicationConfigResponse.AppConfigItem appConfigItem =
                            appConfigItemMap.get(appConfigModel.getParentId());
                        if (Objects.isNull(appConfigItem)) {
                          appConfigItem =
                              applicationConfigMapper.mapAppConfigItem(
                                  appConfigModelMap.get(appConfigModel.getParentId()));
                          appConfigItem.setNodes(new ArrayList<>());
                          appConfigItemMap.put(appConfigModel.getParentId(), appConfigItem);
                        }
                        appConfigItem
                            .getNodes()
                            .add(applicationConfigMapper.mapAppConfigItem(appConfigModel));
                      });
              // The values come from a HashMap, so parent items carry no defined order.
              return appConfigItemMap.values();
            });
  }

  @Override
  public Mono<List<EmployeeResponse.UserAccessRoles>> getAllUserRoles() {
    // The role Flux is handed to the mapper unsubscribed; collecting it is left to
    // mapUserAccessRoles.
    Flux<AppConfigModel> appConfigModelFlux =
        employeeRepositoryService.findAppConfigs(ConfigType.role);
    return applicationConfigMapper.mapUserAccessRoles(appConfigModelFlux);
  }

  @Override
  public Mono<HolidayResponse> create(HolidayRequest holidayRequest) {
    // createdBy is set from the request after mapping, then the save publishes HOLIDAY_CREATED.
    HolidayModel holidayModel = applicationConfigMapper.map(holidayRequest);
    holidayModel.setCreatedBy(holidayRequest.getCreatedBy());
    return saveOrUpdateHolidayModel(
        holidayModel, NotificationEvent.NotificationEventType.HOLIDAY_CREATED);
  }

  private Mono<HolidayResponse> saveOrUpdateHolidayModel(
      HolidayModel holidayModel, NotificationEvent.NotificationEventType notificationEventType) {
    return employeeRepositoryService
        .save(holidayModel)
        .map(
            savedHolidayModel -> {
              // Published only after save emits the holiday, with the saved instance under "data";
              // a failed save sends no event.
              notificationEventPublisher.publishEvent(
                  new NotificationEvent(
                      this,
                      notificationEventType,
                      Collections.singletonMap("data", savedHolidayModel)));
              return applicationConfigMapper.map(savedHolidayModel);
            });
  }

  @Override
  public Mono<HolidayResponse> update(HolidayRequest holidayRequest) {
    // The request is merged onto the stored holiday and its createdBy recorded as modifiedBy;
    // switchIfEmpty sits after the save, so an unknown id or an empty save both end in NOT_FOUND.
    return employeeRepositoryService
        .findHolidayById(holidayRequest.getId())
        .map(
            existingHolidayModel ->
                applicationConfigMapper.map(holidayRequest, existingHolidayModel))
        .flatMap(
            holidayModel -> {
              holidayModel.setModifiedBy(holidayRequest.getCreatedBy());
              return saveOrUpdateHolidayModel(
                  holidayModel, NotificationEvent.NotificationEventType.HOLIDAY_UPDATED);
            })
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<HolidayResponse> list(LocalDateTime startDate, LocalDateTime endDate) {
    // The date range goes to the repository as given; a range with no holidays errors with
    // NOT_FOUND instead of returning an empty stream.
    return employeeRepositoryService
        .getHolidays(startDate, endDate)
        .map(holidayModel -> applicationConfigMapper.map(holidayModel))
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Mono<GeneralResponse> remove(Long holidayId) {
    // Success is reported once removeHolidayById completes; errors pass through unchanged.
    return employeeRepositoryService
        .removeHolidayById(holidayId)
        .thenReturn(GeneralResponse.builder().success(true).build());
  }
}
