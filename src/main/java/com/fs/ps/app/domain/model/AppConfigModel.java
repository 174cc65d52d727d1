package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableAppConfigModel;

import java.util.Map;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableAppConfigModel.TABLE_NAME)
public class AppConfigModel extends BaseRepositoryModel {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Column(TableAppConfigModel.name)
    private String name;

    // The config column holds the AppConfig as JSON; getConfig/setConfig convert it
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @Column(TableAppConfigModel.config)
    private String configJson;

    @Column(TableAppConfigModel.parentId)
    private Long parentId;

    @Column(TableAppConfigModel.type)
    private ConfigType type;

    @Column(TableAppConfigModel.category)
    private String category;

    @SneakyThrows
    public AppConfig getConfig() {
        return Objects.nonNull(configJson) ? OBJECT_MAPPER.readValue(configJson, AppConfig.class) : null;
    }

    @SneakyThrows
    public void setConfig(AppConfig config) {
        configJson = Objects.nonNull(config) ? OBJECT_MAPPER.writerFor(AppConfig.class).writeValueAsString(config) : null;
    }

    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class AppConfig {
        private String name;
        private ConfigType type;
        private String category;
        private Map<String, ConfigModuleItem> modules;
    }

    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ConfigModuleItem {
        private boolean enabled;
        private boolean locked;
        private boolean parentEnabled = true;
        private boolean parentLocked;
        private Map<String, ConfigValueItem> configurations;
    }

    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ConfigValueItem {
        private Object value;
        private Object parentValue;
        private boolean overridden;
        private boolean hidden;
        private boolean locked;
        private boolean parentHidden;
        private boolean parentLocked;
    }
}
