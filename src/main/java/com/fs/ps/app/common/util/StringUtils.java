package com.fs.ps.app.common.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    // "fs_task_activity_model" -> "fstam": the first word, then the first letter of each word after an underscore
    public static String getUnderScoreLettersFromString(String value) {
        String[] words = value.split("_");
        StringBuilder letters = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            if (!words[i].isEmpty()) {
                letters.append(words[i].charAt(0));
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
