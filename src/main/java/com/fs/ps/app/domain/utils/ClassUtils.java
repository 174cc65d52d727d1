/*
 * Builds, by reflection, a table-to-class catalogue of the entity classes in
 * com.fs.ps.app.domain.model. getAllTableClassInfo finds every @Table class, and for each one
 * getAllColumnFieldNames collects its persisted fields with their column names. RepositoryUtils
 * reads the resulting ClassInfo and FieldInfo values to build select lists.
 */
package com.fs.ps.app.domain.utils;

import com.fs.ps.app.common.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import org.reflections.Reflections;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

public class ClassUtils {
    /**
     * Scans the model package once, when this class is initialized.
     */
    public static Reflections reflections = new Reflections("com.fs.ps.app.domain.model");

    public static Map<String, FieldInfo> getAllColumnFieldNames(Class<?> modelClass, String mappingPrefix) {
        Map<String, FieldInfo> fieldMap = new HashMap<String, FieldInfo>();

        Class<?> c = modelClass;
        // Walks from the given class up through every superclass until getSuperclass returns null,
        // so inherited columns are included. A field name declared at two levels keeps the
        // superclass entry, because that put runs later and replaces the first.
        while (c != null) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    Column[] columns = field.getAnnotationsByType(Column.class);
                    String columnName = columns.length > 0 ? columns[0].value() : "";
                    fieldMap.put(field.getName(), FieldInfo.builder().dataType(field.getType())
                            .columnName(columnName).mappingName(mappingPrefix).build());
                } else if (field.isAnnotationPresent(Id.class)) {
                    String columnName = field.getName();
                    fieldMap.put(field.getName(), FieldInfo.builder().dataType(field.getType())
                            .columnName(columnName).mappingName(mappingPrefix).build());
                }
            }
            c = c.getSuperclass();
        }
        return fieldMap;
    }

    public static Map<String, ClassInfo> getAllTableClassInfo(String colMappingPrefix) {
        Set<Class<?>> classes = reflections.getTypesAnnotatedWith(Table.class);
        Map<String, ClassInfo> classMap = new HashMap<>();
        classes.forEach(modelClass -> {
            String mappingPrefix = StringUtils.getAllUpperCaseLettersFromString(modelClass.getName()).toLowerCase();
            String tableMappingPrefix = StringUtils.getUnderScoreLettersFromString(modelClass.getAnnotation(Table.class).value()).toLowerCase();
            // Keyed by the @Table value, so if two classes share a table name, only the one
            // visited last remains. A blank colMappingPrefix gives each class's fields that
            // class's own mappingPrefix.
            classMap.put(modelClass.getAnnotation(Table.class).value(), ClassInfo.builder().className(modelClass.getName())
                    .tableMappingPrefix(tableMappingPrefix)
                    .mappingPrefix(mappingPrefix)
                    .classType(modelClass).fieldInfoMap(getAllColumnFieldNames(modelClass, StringUtils.isBlank(colMappingPrefix) ? mappingPrefix : colMappingPrefix))
                    .build());
        });
        return classMap;
    }

    @Getter
    @Builder
    @Data
    @ToString
    @EqualsAndHashCode
    public static class FieldInfo {
        Class<?> dataType;
        String columnName;
        String mappingName;
    }

    @Getter
    @Builder
    @Data
    @ToString
    @EqualsAndHashCode
    public static class ClassInfo {
        Class<?> classType;
        String className;
        String tableMappingPrefix;
        String mappingPrefix;
        Map<String, FieldInfo> fieldInfoMap;
    }
}
