package com.fs.ps.app.common.mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Mapper {

    public static final String COMMA = ",";

    public static List<String> convertCommaStringToList(String value) {
        if (StringUtils.isBlank(value)) {
            return new ArrayList<>();
        }
        return Arrays.stream(value.split(COMMA)).map(String::trim).filter(StringUtils::isNotBlank).collect(Collectors.toCollection(ArrayList::new));
    }

    public static List<Long> convertCommaStringToLongList(String value) {
        return convertCommaStringToList(value).stream().map(Long::valueOf).collect(Collectors.toCollection(ArrayList::new));
    }

    public static String convertListToCommaSeparatedString(List<String> values) {
        if (Objects.isNull(values) || values.isEmpty()) {
            return null;
        }
        return String.join(COMMA, values);
    }

    public static String convertLongListToCommaSeparatedString(List<Long> values) {
        if (Objects.isNull(values) || values.isEmpty()) {
            return null;
        }
        return values.stream().map(String::valueOf).collect(Collectors.joining(COMMA));
    }

    // Keeps only the values that the allowed list also holds; with no allowed list every value stays
    public static List<Long> removeUnwantedFromList(List<Long> values, List<Long> allowedValues) {
        if (Objects.isNull(values) || Objects.isNull(allowedValues) || allowedValues.isEmpty()) {
            return values;
        }
        return values.stream().filter(allowedValues::contains).collect(Collectors.toCollection(ArrayList::new));
    }

    public static List<String> removeUnwantedFromStringList(List<String> values, List<String> allowedValues) {
        if (Objects.isNull(values) || Objects.isNull(allowedValues) || allowedValues.isEmpty()) {
            return values;
        }
        return values.stream().filter(allowedValues::contains).collect(Collectors.toCollection(ArrayList::new));
    }

    public static String toStringVal(Object value) {
        return Objects.nonNull(value) ? value.toString() : null;
    }
}
