package com.fs.ps.app.common.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    // "fs_task_activity_model" -> "fstam": the first letter and each letter after an underscore
    public static String getUnderScoreLettersFromString(String value) {
        StringBuilder letters = new StringBuilder();
        boolean take = true;
        for (char character : value.toCharArray()) {
            if (character == '_') {
                take = true;
            } else if (take) {
                letters.append(character);
                take = false;
            }
        }
        return letters.toString();
    }

    public static String getAllUpperCaseLettersFromString(String value) {
        StringBuilder letters = new StringBuilder();
        for (char character : value.toCharArray()) {
            if (Character.isUpperCase(character)) {
                letters.append(character);
            }
        }
        return letters.toString();
    }
}
