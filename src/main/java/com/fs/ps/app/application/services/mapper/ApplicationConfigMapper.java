/*
 * Converts application configuration records between storage models and API responses, and
 * resolves a configuration's effective modules by walking its parent chain. getAppConfig looks the
 * requested id up in an id-keyed map built by convertAppConfigsToMap. fillModules then recurses to
 * the root, seeds the result with the root's modules and, as the recursion unwinds toward the
 * requested config, lays each level's enabled, locked, hidden and overridden settings over it
 * through getConfigModuleConfigurations and updateAndGetMissingProperties. The reactive map method
 * pairs that result with a menu tree that getAppConfigMenu builds from every config of the same
 * type. Holiday and team mappings reuse the audit-field copying inherited from BaseMapper.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.employee.HolidayRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.HolidayResponse;
import com.fs.ps.app.application.services.response.user.ApplicationConfigResponse;
import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.HolidayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@Component
public class ApplicationConfigMapper extends BaseMapper {

    private static final Logger log = LoggerFactory.getLogger(ApplicationConfigMapper.class);

    /**
     * Key under which each config type's menu tree sits in the response menu map; the three names
     * after it are matched case-insensitively against incoming property names.
     */
    private static final String NODES = "nodes";
    private static final String CATEGORY = "Category";
    private static final String NAME = "Name";
    private static final String PARENT = "Parent";

    /**
     * Builds a new model with only name, parent and type set; id, category and config keep
     * whatever AppConfigModel defaults them to.
     */
    public AppConfigModel map(Long parentId, String name, ConfigType type) {
        AppConfigModel appConfigModel = new AppConfigModel();
        appConfigModel.setName(name);
        appConfigModel.setParentId(parentId);
        appConfigModel.setType(type);
        return appConfigModel;
    }

    /**
     * Wraps a single resolved config into a response; config holds one entry keyed by the same id,
     * and menu is passed through as given.
     */
    public ApplicationConfigResponse map(Long id, String category, ConfigType type, AppConfigModel.AppConfig appConfig,
                                         Map<ConfigType, Map<String, List<ApplicationConfigResponse.AppConfigItem>>> configMenuMap) {
        return ApplicationConfigResponse
                .builder()
                .id(id)
                .type(type)
                .category(category)
                .config(Collections.singletonMap(id, appConfig))
                .menu(configMenuMap)
                .build();
    }

    /**
     * Applies one named property to the given model and returns the same instance; the name is
     * compared ignoring case, so "parent", "PARENT" and "Parent" all set parentId, and any other
     * name leaves the model untouched. A non-numeric parent value makes Long.valueOf throw
     * NumberFormatException.
     */
    public AppConfigModel map(String propertyName, String propertyValue, AppConfigModel appConfigModel) {
        if (propertyName.equalsIgnoreCase(PARENT)) {
            appConfigModel.setParentId(Long.valueOf(propertyValue));
        }
        if (propertyName.equalsIgnoreCase(NAME)) {
            appConfigModel.setName(propertyValue);
        }
        if (propertyName.equalsIgnoreCase(CATEGORY)) {
            appConfigModel.setCategory(propertyValue);
        }
        return appConfigModel;
    }

    /**
     * Builds a menu map with two entries: the first tuple element as the only node under org and
     * the second as the only node under role, each inside a single "nodes" key.
     */
    public Map<ConfigType, Map<String, List<ApplicationConfigResponse.AppConfigItem>>> combine(
            Tuple2<ApplicationConfigResponse.AppConfigItem, ApplicationConfigResponse.AppConfigItem> appConfigItems) {
        Map<ConfigType, Map<String, List<ApplicationConfigResponse.AppConfigItem>>> configMenuMap = new HashMap<>();
        configMenuMap.put(ConfigType.org, Collections.singletonMap(NODES, Collections.singletonList(appConfigItems.getT1())));
        configMenuMap.put(ConfigType.role, Collections.singletonMap(NODES, Collections.singletonList(appConfigItems.getT2())));
        return configMenuMap;
    }

    /**
     * Returns a fresh AppConfig whose modules map is always non-null; when configId is not in the
     * map the result carries only that empty modules map. Otherwise name, type and category come
     * from the requested config itself, while modules come from fillModules merging the whole
     * parent chain.
     */
    public AppConfigModel.AppConfig getAppConfig(
            Long configId,
            Map<Long, AppConfigModel> allAppConfigModelMap) {
        AppConfigModel appConfigModel = allAppConfigModelMap.get(configId);
        AppConfigModel.AppConfig appConfig = new AppConfigModel.AppConfig();
        appConfig.setModules(new HashMap<>());
        if (Objects.nonNull(appConfigModel)) {
            appConfig.setName(appConfigModel.getName());
            appConfig.setType(appConfigModel.getType());
            appConfig.setCategory(appConfigModel.getCategory());
            fillModules(appConfigModel, appConfig.getModules(), allAppConfigModelMap);
        }
        return appConfig;
    }

    /*
      Finds the module configurations for each parent and sets the parent configuration.
      Whenever a configuration is overridden, that value is used instead of the
      parent value.
    */
    private void fillModules(
            AppConfigModel currentAppConfigModel,
            Map<String, AppConfigModel.ConfigModuleItem> finalModules,
            Map<Long, AppConfigModel> allAppConfigModelMap) {

        // Recursion happens before any merging below, so the root's modules are copied first and
        // each lower level then applies its settings on top, ending with the config that
        // getAppConfig asked for. Example: for a chain root, org, role, the loop after this branch
        // runs for root, then org, then role.
        log.debug("Config id : " + currentAppConfigModel.getId());
        if (currentAppConfigModel.getParentId() != null) {
            log.debug("Parent id : " + currentAppConfigModel.getParentId());
            // A parentId that is not a key of the map makes requireNonNull throw
            // NullPointerException; a cycle in parent ids would recurse until the stack overflows.
            fillModules(
                    Objects.requireNonNull(allAppConfigModelMap.get(currentAppConfigModel.getParentId())),
                    finalModules,
                    allAppConfigModelMap);
        } else {
            log.debug("Loading parent configurations");
            // Only the root seeds finalModules, so a module that appears only in a descendant's
            // config never enters the result and is passed over by the loop below.
            if (currentAppConfigModel.getConfig() != null && currentAppConfigModel.getConfig().getModules() != null) {
                for (String moduleName : currentAppConfigModel.getConfig().getModules().keySet()) {
                    // The root's own ConfigModuleItem objects are stored, so the flag and value
                    // changes made below are written into the models held in allAppConfigModelMap.
                    finalModules.put(moduleName,
                            currentAppConfigModel
                                    .getConfig()
                                    .getModules()
                                    .get(moduleName));
                }
            }
        }
        if (finalModules != null) {
            // Runs at every level, the root included; at the root, currentConfigModuleItem below
            // is the same object as finalConfigModuleItem, so its own flags are copied onto
            // itself.
            for (String moduleName : finalModules.keySet()) {
                AppConfigModel.ConfigModuleItem finalConfigModuleItem = finalModules.get(moduleName);
                // parentLocked and parentEnabled are taken from the flags as they stand before
                // this level's own flags are copied in, and they are only ever set, never cleared,
                // so a lock or disable higher in the chain stays visible. Example: a locked root
                // and an unlocked child give locked=false with parentLocked=true.
                if (finalConfigModuleItem.isLocked()) {
                    finalConfigModuleItem.setParentLocked(true);
                }
                if (!finalConfigModuleItem.isEnabled()) {
                    finalConfigModuleItem.setParentEnabled(false);
                }
                AppConfigModel.ConfigModuleItem currentConfigModuleItem = null;
                if (currentAppConfigModel.getConfig() != null && currentAppConfigModel.getConfig().getModules() != null) {
                    currentConfigModuleItem = currentAppConfigModel.getConfig().getModules().get(moduleName);
                    if (Objects.nonNull(currentConfigModuleItem)) {
                        finalConfigModuleItem.setEnabled(currentConfigModuleItem.isEnabled());
                        finalConfigModuleItem.setLocked(currentConfigModuleItem.isLocked());
                    }
                }
                // Configuration values are merged at this level only while the module is enabled
                // after this level's override; a level that leaves it disabled skips its values.
                if (finalConfigModuleItem.isEnabled()) {
                    finalModules.get(moduleName).
                            setConfigurations(getConfigModuleConfigurations(
                                    currentConfigModuleItem,
                                    finalConfigModuleItem,
                                    ConfigType.role.equals(currentAppConfigModel.getType())));
                }
                // Pushes an inherited module lock down to every configuration value in the module,
                // after this level's values have been merged.
                if (finalConfigModuleItem.isParentLocked() && finalConfigModuleItem.getConfigurations() != null) {
                    finalConfigModuleItem
                            .getConfigurations()
                            .forEach((key, finalConfigValueItem) -> finalConfigValueItem.setParentLocked(true));
                }
            }
        }
    }

    /**
     * Merges one level's configuration values into the accumulated ones in place and returns that
     * same map, or null when the accumulated module has none. Values are matched by name; names
     * present only at the current level are not added.
     */
    private Map<String, AppConfigModel.ConfigValueItem> getConfigModuleConfigurations(
            AppConfigModel.ConfigModuleItem currentConfigModuleItem,
            AppConfigModel.ConfigModuleItem finalConfigModuleItem,
            boolean isRoleConfig) {
        if (finalConfigModuleItem.getConfigurations() != null) {
            for (String configName : finalConfigModuleItem.getConfigurations().keySet()) {
                AppConfigModel.ConfigValueItem finalConfigValueItem = finalConfigModuleItem
                        .getConfigurations()
                        .get(configName);
                AppConfigModel.ConfigValueItem currentConfigValueItem = null;
                if (currentConfigModuleItem != null && currentConfigModuleItem.getConfigurations() != null) {
                    currentConfigValueItem = currentConfigModuleItem
                            .getConfigurations()
                            .get(configName);
                }
                // As with modules, the parent flags are recorded from the accumulated state before
                // this level's hidden and locked flags overwrite it.
                if (finalConfigValueItem.isHidden()) {
                    finalConfigValueItem.setParentHidden(true);
                }
                if (finalConfigValueItem.isLocked()) {
                    finalConfigValueItem.setParentLocked(true);
                }
                // A level with no entry for this name leaves the value and all its flags
                // untouched.
                if (currentConfigValueItem != null) {
                    // parentValue records the value as it stood before this level's override, so
                    // after the last level it holds the value inherited from the level directly
                    // above.
                    finalConfigValueItem.setParentValue(finalConfigValueItem.getValue());
                    // The lock read here is the one left by the level above, since the locked flag
                    // is only updated further down; a value locked at one level therefore keeps
                    // its value and overridden flag at the next level down.
                    if (!finalConfigValueItem.isLocked()) {
                        if (currentConfigValueItem.isOverridden()) {
                            finalConfigValueItem.setOverridden(true);
                            finalConfigValueItem.setValue(updateAndGetMissingProperties(
                                    finalConfigValueItem.getValue(),
                                    currentConfigValueItem.getValue(),
                                    isRoleConfig));
                        } else {
                            finalConfigValueItem.setOverridden(false);
                        }
                    }
                    // Lock and hidden state always come from the current level, even when the
                    // value itself could not be overridden.
                    finalConfigValueItem.setLocked(currentConfigValueItem.isLocked());
                    finalConfigValueItem.setHidden(currentConfigValueItem.isHidden());
                }
            }
        }
        return finalConfigModuleItem.getConfigurations();
    }

    /**
     * For role configs whose values are both non-null maps, builds a new map over the inherited
     * keys: a key whose current value is missing or null keeps the inherited value, otherwise the
     * current value wins, and keys found only in the current map are dropped. Example: inherited
     * {a=1, b=2} with role value {a=5, c=9} gives {a=5, b=2}. In every other case, including a
     * non-map inherited value, the current value replaces the inherited one.
     */
    private Object updateAndGetMissingProperties(
            Object finalConfigValues,
            Object currentConfigValues,
            boolean isRoleConfig) {
        try {
            if (isRoleConfig && Objects.nonNull(finalConfigValues) && Objects.nonNull(currentConfigValues)) {
                if (finalConfigValues instanceof Map<?, ?>) {
                    Map<String, Object> newConfigMap = new HashMap<>();
                    Map<String, Object> finalConfigMap = ((Map<String, Object>) finalConfigValues);
                    Map<String, Object> currentConfigMap = ((Map<String, Object>) currentConfigValues);
                    finalConfigMap.forEach((key, value) -> {
                        if (Objects.isNull(currentConfigMap.get(key))) {
                            newConfigMap.put(key, value);
                        } else {
                            newConfigMap.put(key, currentConfigMap.get(key));
                        }
                    });
                    return newConfigMap;
                }
            }
        } catch (Exception e) {
            // If the current value is not a map the cast throws ClassCastException, which lands
            // here and falls back to the current value unmerged.
            return currentConfigValues;
        }
        return currentConfigValues;
    }

    /**
     * Resolves one config into a response: the menu is the tree of all configs sharing its type,
     * placed under that type's "nodes" key, and config is the merged module set from getAppConfig.
     * Returns an empty Mono when the id is unknown or the same-type configs have no root.
     */
    public Mono<ApplicationConfigResponse> map(
            Long appConfigId,
            Map<Long, AppConfigModel> allAppConfigModelsMap) {
        AppConfigModel appConfigModel = allAppConfigModelsMap.get(appConfigId);
        return Objects.nonNull(appConfigModel) ? getAppConfigMenu(getAppConfigModelsByConfigType(allAppConfigModelsMap, appConfigModel.getType()), appConfigModel.getType())
                .flatMap(
                        appConfigItem -> Mono.just(map(
                                appConfigModel.getId(),
                                appConfigModel.getCategory(),
                                appConfigModel.getType(),
                                getAppConfig(appConfigId, allAppConfigModelsMap),
                                Collections.singletonMap(appConfigModel.getType(),
                                        Collections.singletonMap(NODES, Collections.singletonList(appConfigItem)))))) : Mono.empty();
    }

    private List<AppConfigModel> getAppConfigModelsByConfigType(
            Map<Long, AppConfigModel> allAppConfigModel,
            ConfigType configType) {
        // The list is a snapshot of the map's values, so its order follows the map's iteration
        // order.
        return getAppConfigModelsByConfigType(new ArrayList<>(allAppConfigModel.values()), configType);
    }

    private List<AppConfigModel> getAppConfigModelsByConfigType(
            List<AppConfigModel> allAppConfigModelList,
            ConfigType configType) {
        return allAppConfigModelList
                .stream()
                .filter(appModel -> configType.equals(appModel.getType()))
                .collect(Collectors.toList());
    }


    /**
     * Builds a tree of menu items from the configs of the given type. A first pass creates one
     * item per id with an empty child list, and a second pass links each config under its parent;
     * the first pass must finish first because a child may come before its parent in the list. A
     * config whose parent id is null or points outside this filtered list counts as a root; when
     * several do, the last one in list order is returned and the others are left out of the tree.
     */
    public Mono<ApplicationConfigResponse.AppConfigItem> getAppConfigMenu(
            List<AppConfigModel> allAppConfigModelList,
            ConfigType configType) {
        log.debug("allAppConfigModelList " + allAppConfigModelList);
        List<AppConfigModel> appConfigModelList = getAppConfigModelsByConfigType(allAppConfigModelList, configType);
        // Keyed by id, so configs sharing an id collapse to the last one.
        Map<Long, ApplicationConfigResponse.AppConfigItem> appConfigItemMap = new HashMap<>();
        for (AppConfigModel appConfigModel : appConfigModelList) {
            ApplicationConfigResponse.AppConfigItem appConfigItem = ApplicationConfigResponse.AppConfigItem
                    .builder()
                    .id(appConfigModel.getId())
                    .name(appConfigModel.getName())
                    .type(appConfigModel.getType())
                    .category(appConfigModel.getCategory())
                    .nodes(new ArrayList<>())
                    .build();
            appConfigItemMap.put(appConfigModel.getId(), appConfigItem);
        }
        log.debug("appConfigItemMap " + appConfigItemMap);
        ApplicationConfigResponse.AppConfigItem rootAppConfigItem = null;
        for (AppConfigModel appConfigModel : appConfigModelList) {
            if (appConfigModel.getParentId() != null && appConfigItemMap.get(appConfigModel.getParentId()) != null) {
                appConfigItemMap
                        .get(appConfigModel.getParentId())
                        .getNodes()
                        .add(appConfigItemMap.get(appConfigModel.getId()));
            } else {
                rootAppConfigItem = appConfigItemMap.get(appConfigModel.getId());
            }
        }
        // With no root found, for example from an empty list, the result completes empty instead
        // of emitting null.
        return Optional
                .ofNullable(rootAppConfigItem)
                .map(Mono::just)
                .orElse(Mono.empty());
    }

    /**
     * Collectors.toMap throws IllegalStateException when two configs share an id.
     */
    public Map<Long, AppConfigModel> convertAppConfigsToMap(List<AppConfigModel> appConfigModelList) {
        return appConfigModelList
                .stream()
                .collect(Collectors.toMap(
                        BaseRepositoryModel::getId,
                        appConfigModel -> appConfigModel));
    }


    /**
     * Flattens resolved module settings into name/value pairs. With a module name, only that
     * module's configuration values are listed, and an unknown module gives an empty list. With an
     * empty name, every module contributes an entry named after it plus "ModuleEnabled" holding
     * its enabled flag, followed by all its configuration values; a module named x gives
     * xModuleEnabled. Names are not deduplicated, so equal configuration names in different
     * modules both appear.
     */
    public List<EmployeeResponse.ModuleConfigValue> mapModuleConfigValues(
            Long appConfigId,
            List<AppConfigModel> allAppConfigModels,
            String moduleName) {
        AppConfigModel.AppConfig appConfig = getAppConfig(appConfigId, convertAppConfigsToMap(allAppConfigModels));
        List<EmployeeResponse.ModuleConfigValue> moduleConfigValues = new ArrayList<>();
        if (Objects.nonNull(appConfig) && Objects.nonNull(appConfig.getModules())) {
            if (StringUtils.isNotEmpty(moduleName) && Objects.nonNull(appConfig.getModules().get(moduleName))) {
                Map<String, AppConfigModel.ConfigValueItem> configurationItems = appConfig.getModules().get(moduleName).getConfigurations();
                if (Objects.nonNull(configurationItems)) {
                    configurationItems.forEach((key, value) ->
                            moduleConfigValues.add(EmployeeResponse.ModuleConfigValue.builder()
                                    .name(key)
                                    .value(value.getValue())
                                    .build()));
                }
            }
            if (StringUtils.isEmpty(moduleName) && Objects.nonNull(appConfig.getModules())) {
                appConfig.getModules().forEach((currentModuleName, configurationItem) -> {
                    moduleConfigValues.add(EmployeeResponse.ModuleConfigValue.builder()
                            .name(currentModuleName.concat("ModuleEnabled"))
                            .value(configurationItem.isEnabled())
                            .build());
                    if (Objects.nonNull(configurationItem.getConfigurations())) {
                        configurationItem.getConfigurations().forEach((key, value) ->
                                moduleConfigValues.add(EmployeeResponse.ModuleConfigValue.builder()
                                        .name(key)
                                        .value(value.getValue())
                                        .build()));
                    }
                });
            }
        }
        return moduleConfigValues;
    }

    /**
     * Collects each emitted config as an id and name pair, in emission order, into one list.
     */
    public Mono<List<EmployeeResponse.UserAccessRoles>> mapUserAccessRoles(Flux<AppConfigModel> appConfigModelFlux) {
        return appConfigModelFlux.map(
                appConfig ->
                        EmployeeResponse.UserAccessRoles.builder()
                                .id(appConfig.getId())
                                .name(appConfig.getName())
                                .build()).collectList();
    }

    /**
     * Returns null for a null model instead of throwing.
     */
    public EmployeeResponse.UserTeamDetails mapUserTeam(AppConfigModel appConfigModel) {
        return Objects.nonNull(appConfigModel) ? EmployeeResponse.UserTeamDetails.builder()
                .id(appConfigModel.getId())
                .name(appConfigModel.getName())
                .category(appConfigModel.getCategory())
                .build() : null;
    }

    public Mono<List<EmployeeResponse.UserTeamDetails>> mapUserTeams(Flux<AppConfigModel> appConfigModelFlux) {
        return appConfigModelFlux.map(this::mapUserTeam).collectList();
    }

    /**
     * Starts from a blank model, so the audit step takes createdBy from the request.
     */
    public HolidayModel map(HolidayRequest holidayRequest) {
        HolidayModel holidayModel = HolidayModel
                .builder()
                .build();
        return map(holidayRequest, holidayModel);
    }

    /**
     * Request fields replace those in a copy made with toBuilder; the model-first BaseMapper.map
     * then keeps an existing createdBy and takes modifiedBy and userTeamId from the request.
     */
    public HolidayModel map(HolidayRequest holidayRequest, HolidayModel existingHolidayModel) {
        return super.map(existingHolidayModel
                .toBuilder()
                .name(holidayRequest.getName())
                .description(holidayRequest.getDescription())
                .locations(convertListToCommaSeparatedString(holidayRequest.getLocations()))
                .holidayDate(DateUtils.toTimeStamp(holidayRequest.getHolidayDate()))
                .build(), holidayRequest);
    }

    /**
     * Converts the stored timestamp and locations back to request form; BaseMapper.map then fills
     * id, audit fields, dates and the deleted flag from the model.
     */
    public HolidayResponse map(HolidayModel holidayModel) {
        return super.map(HolidayResponse.builder()
                .id(holidayModel.getId())
                .name(holidayModel.getName())
                .description(holidayModel.getDescription())
                .locations(convertCommaStringToList(holidayModel.getLocations()))
                .holidayDate(DateUtils.toLocalDateTime(holidayModel.getHolidayDate()))
                .build(), holidayModel);
    }

    /**
     * Unlike getAppConfigMenu, nodes is not set here, so the item carries whatever the
     * AppConfigItem builder defaults it to.
     */
    public ApplicationConfigResponse.AppConfigItem mapAppConfigItem(AppConfigModel appConfigModel) {
        return ApplicationConfigResponse.AppConfigItem
                .builder()
                .id(appConfigModel.getId())
                .name(appConfigModel.getName())
                .category(appConfigModel.getCategory())
                .type(appConfigModel.getType())
                .build();
    }
}
