package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Objects;

public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static Timestamp getCurrentTimeStamp() {
        return Timestamp.valueOf(LocalDateTime.now());
    }

    public static Timestamp toTimeStamp(LocalDateTime dateTime) {
        return Objects.nonNull(dateTime) ? Timestamp.valueOf(dateTime) : null;
    }

    public static LocalDateTime toLocalDateTime(Timestamp timestamp) {
        return Objects.nonNull(timestamp) ? timestamp.toLocalDateTime() : null;
    }

    public static LocalDateTime toLocalDateTimeFromDate(String date, String format) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern(format)).atStartOfDay();
    }

    public static Date toDateTime(LocalDateTime dateTime) {
        return Objects.nonNull(dateTime) ? Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()) : null;
    }

    public static LocalDateTime dayStart(LocalDateTime dateTime) {
        return Objects.nonNull(dateTime) ? dateTime.toLocalDate().atStartOfDay() : null;
    }

    public static LocalDateTime dayEnd(LocalDateTime dateTime) {
        return Objects.nonNull(dateTime) ? dateTime.toLocalDate().atTime(LocalTime.MAX).withNano(0) : null;
    }

    public static LocalDateTime addDays(LocalDateTime dateTime, int days) {
        return dateTime.plusDays(days);
    }

    public static Timestamp addMsToTimestamp(long milliseconds, Timestamp timestamp) {
        return new Timestamp(timestamp.getTime() + milliseconds);
    }

    public static Integer getTimeDifferenceInMinute(Timestamp start, Timestamp end) {
        if (Objects.isNull(start) || Objects.isNull(end)) {
            return 0;
        }
        return (int) Duration.between(start.toLocalDateTime(), end.toLocalDateTime()).toMinutes();
    }

    public static String toStringDateTime(LocalDateTime dateTime) {
        return toString(dateTime, DATE_TIME_FORMAT);
    }

    public static String toStringDate(Timestamp timestamp) {
        return toString(toLocalDateTime(timestamp), DATE_FORMAT);
    }

    public static String toString(LocalDateTime dateTime, String format) {
        return Objects.nonNull(dateTime) ? dateTime.format(DateTimeFormatter.ofPattern(format)) : null;
    }

    public static String format(Date date, String format) {
        return Objects.nonNull(date) ? new SimpleDateFormat(format).format(date) : null;
    }
}
