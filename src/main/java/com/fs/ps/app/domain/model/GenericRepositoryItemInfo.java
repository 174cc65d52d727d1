/*
 * Holds one record as a mutable map from property name to raw value, and reads values back as
 * typed results. The typed getters all go through getPropertyValueObject, which builds the
 * prefixed key. Each getter then casts or converts the stored object, and a missing key yields
 * null.
 */
package com.fs.ps.app.domain.model;

import com.fs.ps.app.common.util.StringUtils;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuperBuilder(toBuilder = true)
@ToString
public class GenericRepositoryItemInfo {

    private final Map<String, Object> item = new HashMap<>();

    public void setProperty(String key, Object value){
        item.put(key, value);
    }

    public Object getProperty(String key){
        return item.get(key);
    }

    public Set<String> getAllProperties() {
        // Returns the map's live key view, so removing a key from this set also removes that entry
        // from the item.
        return item.keySet();
    }

    public Map<String, Object> getItem() {
        return item;
    }

    /**
     * Clears before copying, so keys missing from the new map do not survive; a null argument
     * makes putAll throw after the old entries are already gone.
     */
    public void setItem(Map<String, Object> item) {
        this.item.clear();
        this.item.putAll(item);
    }

    // Keys are stored as "<lowercase underscore letters of the table name>_<column>"
    public Object getPropertyValueObject(String key, String tableName) {
        String tableMappingPrefix = StringUtils.getUnderScoreLettersFromString(tableName).toLowerCase();
        return item.get( tableMappingPrefix.concat("_").concat(key));
    }

    public String getPropertyValue(String key, String tableName) {

        return (String) getPropertyValueObject(key, tableName);
    }

    public Long getLongPropertyValue(String key, String tableName) {
        Object value = getPropertyValueObject(key, tableName);
        // Accepts any Number and narrows it, so a stored Integer 42 becomes 42L; a non-numeric
        // value throws ClassCastException.
        return Objects.nonNull(value) ? ((Number) value).longValue() : null;
    }

    public Integer getIntPropertyValue(String key, String tableName) {
        Object value = getPropertyValueObject(key, tableName);
        return Objects.nonNull(value) ? ((Number) value).intValue() : null;
    }

    public LocalDateTime getLocalDateTimePropertyValue(String key, String tableName) {
        Object value = getPropertyValueObject(key, tableName);
        return Objects.nonNull(value)  ? (LocalDateTime) value : null;
    }
}
