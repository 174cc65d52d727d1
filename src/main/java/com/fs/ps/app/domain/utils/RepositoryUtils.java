/*
 * Builds the select-list text of a SQL query from the catalogue ClassUtils produces, loaded once
 * into classInfoMap when this class is initialized. The two short overloads pass null filters, so
 * every mapped field is emitted.
 */
package com.fs.ps.app.domain.utils;

import com.fs.ps.app.common.util.StringUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RepositoryUtils {
    public static final String SPACE = " ";
    public static final String AS = "as";
    public static final String DOT = ".";
    public static Map<String, ClassUtils.ClassInfo> classInfoMap = ClassUtils.getAllTableClassInfo(null);

    public static String constructQueryValueFields(String tableName) {
        return constructQueryValueFields(tableName, null, null, null);
    }

    public static String constructQueryValueFields(String tableName, String tableMappingPrefix) {
        return constructQueryValueFields(tableName, null, null, tableMappingPrefix);
    }

    public static String constructQueryValueFields(String tableName, Set<String> includeOnlyFields, Set<String> excludeFields, String tableMappingPrefix) {

        // A table name absent from classInfoMap leaves classInfo null, and the next line then
        // throws NullPointerException.
        var classInfo = classInfoMap.get(tableName);
        var fieldInfoMap = classInfo.fieldInfoMap;
        final StringBuilder queryValueFields = new StringBuilder();
        // The flag is an AtomicBoolean because the lambda can only capture effectively final
        // variables.
        AtomicBoolean isFirstElement = new AtomicBoolean(true);
        fieldInfoMap.forEach((key, value) -> {
            // Field names, not column names, are matched. A null set imposes no rule, and
            // exclusion wins over inclusion.
            if (!Objects.isNull(excludeFields) && excludeFields.contains(key) || !Objects.isNull(includeOnlyFields) && !includeOnlyFields.contains(key)) {
                //Ignore field
            } else {
                if (!isFirstElement.get()) {
                    queryValueFields.append(", ");
                } else {
                    isFirstElement.set(false);
                }
                // The source prefix may be overridden, but the alias always uses the class's own
                // prefix. For example, with prefix t, columns id and name, and no override, the
                // result is " t.id as t_id,  t.name as t_name ", with fields in HashMap order.
                queryValueFields.append(SPACE).
                        append((StringUtils.isBlank(tableMappingPrefix)) ? classInfo.tableMappingPrefix : tableMappingPrefix).
                        append(DOT).
                        append(value.columnName).
                        append(SPACE).
                        append(AS).
                        append(SPACE).
                        append(classInfo.tableMappingPrefix).
                        append("_").
                        append(value.columnName);
            }
        });
        return queryValueFields.append(SPACE).toString();
    }
}
