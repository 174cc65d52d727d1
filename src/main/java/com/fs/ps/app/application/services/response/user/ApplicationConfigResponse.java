/*
 * Carries one configuration entry's id, type and category, plus configs keyed by Long id and a
 * menu grouped first by ConfigType and then by category name. Menu items nest through their own
 * child lists to form trees.
 */
package com.fs.ps.app.application.services.response.user;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.domain.model.AppConfigModel;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;
import java.util.Map;

@Builder
@Setter
@Getter
@ToString
public class ApplicationConfigResponse {
    private Long id;
    private ConfigType type;
    private String category;
    private Map<Long, AppConfigModel.AppConfig> config;
    /**
     * The outer key is the config type and the inner key is a category string, each mapping to an
     * ordered list of top-level items.
     */
    private Map<ConfigType, Map<String, List<AppConfigItem>>> menu;


    @Builder
    @Getter
    @Setter
    public static class AppConfigItem {
        /**
         * Items of the same class, so one menu entry can hold a subtree of any depth.
         */
        List<AppConfigItem> nodes;
        private Long id;
        private String name;
        private ConfigType type;
        private String category;

        AppConfigItem(List<AppConfigItem> nodes, Long id, String name, ConfigType type, String category) {
            this.nodes = nodes;
            this.id = id;
            this.name = name;
            this.type = type;
            this.category = category;
        }
    }

    /**
     * The class-level builder calls this constructor with arguments in field declaration order, so
     * parameters must stay in that order.
     */
    ApplicationConfigResponse(Long id, ConfigType type, String category, Map<Long, AppConfigModel.AppConfig> config, Map<ConfigType, Map<String, List<AppConfigItem>>> menu){
        this.id = id;
        this.type = type;
        this.category = category;
        this.config = config;
        this.menu = menu;
    }
}
