/*
 * Wraps the injected Jackson ObjectMapper to turn objects into JSON and to parse JSON into typed
 * objects, schedule info or nested maps. Most methods return null for null or blank input without
 * calling Jackson. @SneakyThrows lets Jackson's checked exceptions escape unchecked, except in
 * getJsonObjectFromJson, which turns any failure into null.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

    @Autowired
    private ObjectMapper objectMapper;

    @SneakyThrows
    public String convert(Object sourceObject) {
        return Objects.nonNull(sourceObject) ? objectMapper.writeValueAsString(sourceObject) : null;
    }

    @SneakyThrows
    public Object convert(final String json, ScheduleModel.ScheduleType scheduleType) {
        return StringUtils.isNoneBlank(json) ? ScheduleModel.ScheduleType.ITEM_RECURRING.equals(scheduleType)
            ? convert(json, ScheduleModel.ItemRecurringInfo.class) : convert(json, ScheduleModel.AutoReportInfo.class) : null;
    }

    @SneakyThrows
    public <T> T convert(String json, Class<T> objectClass) {
        return StringUtils.isNoneBlank(json) ? objectMapper.readValue(json, objectClass) : null;
    }
    
    @SneakyThrows
    public Map<String, Map<String,Object>> convertStringToMapOfMap(final String json) {
        return StringUtils.isNoneBlank(json) ? objectMapper.readValue(json, new TypeReference<Map<String,Map<String,Object>>>() {
        }) : null;
    }
    @SneakyThrows
    public Map<String, String> convertStringToMap(final String json) {       
        return StringUtils.isNoneBlank(json) ? objectMapper.readValue(json, new TypeReference<Map<String,String>>() {
        }) : null;
    }
    
    @SneakyThrows
    public Map<String, List<Map<String, Integer>>> getJsonObjectFromJson(final String jsonString) {
        try {
            if (!StringUtils.isNotBlank(jsonString)) {
                return null;
            }
            // Every underscore in the whole text, keys and string values alike, becomes a space
            // before parsing, so {"a_b":[{"c_d":1}]} yields the key "a b" with the inner key "c
            // d".
            return objectMapper.readValue(jsonString.replaceAll("_", " "),
                new TypeReference<Map<String, List<Map<String, Integer>>>>() {
                });
        } catch (Exception e) {
            return null;
        }
    }
    
    @SneakyThrows
    public Map<String,Object> convertObjectToMap(Object itemInfo) {
        // Unlike the parsing methods, null input gives an empty map rather than null.
        return Objects.nonNull(itemInfo) ? objectMapper.convertValue(itemInfo, new TypeReference<Map<String,Object>>(){}) : Collections.emptyMap();
    }
}
