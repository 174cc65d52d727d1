package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    // Day keys of the reports; the report code formats its own dates the same way
    private static final String REPORT_DATE_FORMAT = "yyyy/MM/dd";
    private static final String MONTH_YEAR_FORMAT = "yyyy-MM";
    // Report weeks start on Monday; week 1 of a month is the one that holds its first day
    private static final WeekFields REPORT_WEEK = WeekFields.of(DayOfWeek.MONDAY, 1);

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

    public static List<String> getDateRangeList(LocalDateTime startDate, LocalDateTime endDate) {
        return days(startDate.toLocalDate(), endDate.toLocalDate())
                .map(date -> date.format(DateTimeFormatter.ofPattern(REPORT_DATE_FORMAT))).collect(Collectors.toList());
    }

    public static String getDateRangeString(LocalDateTime startDate, LocalDateTime endDate) {
        return toString(startDate, DATE_FORMAT) + "_" + toString(endDate, DATE_FORMAT);
    }

    // "yyyy-MM": the month keys of the reports and of the projects' monthly estimates
    public static String getMonthYear(Date date) {
        return toLocalDate(date).format(DateTimeFormatter.ofPattern(MONTH_YEAR_FORMAT));
    }

    public static List<String> getYearMonthNumberBetweenTwoDates(Date startDate, Date endDate) {
        return days(toLocalDate(startDate), toLocalDate(endDate))
                .map(date -> date.format(DateTimeFormatter.ofPattern(MONTH_YEAR_FORMAT))).distinct().collect(Collectors.toList());
    }

    // "yyyy-MM-W<week of month>": weeks are cut at month ends, so a week never spans two months
    public static String getYearMonthWeekNumber(LocalDateTime dateTime) {
        return yearMonthWeekNumber(dateTime.toLocalDate());
    }

    public static List<String> getYearMonthWeekNumberBetweenTwoDates(Date startDate, Date endDate) {
        return days(toLocalDate(startDate), toLocalDate(endDate))
                .map(DateUtils::yearMonthWeekNumber).distinct().collect(Collectors.toList());
    }

    // Week key (as getYearMonthWeekNumber) -> number of working days of that week within the dates
    public static Map<String, Integer> getWeekNumberWeekDayCountMap(Date startDate, Date endDate) {
        Map<String, Integer> weekDayCountMap = new LinkedHashMap<>();
        days(toLocalDate(startDate), toLocalDate(endDate))
                .forEach(date -> weekDayCountMap.merge(yearMonthWeekNumber(date), isWorkingDay(date) ? 1 : 0, Integer::sum));
        return weekDayCountMap;
    }

    // Week key -> "first day - last day" of the week within the dates
    public static Map<String, String> getWeekRangeBetweenTwoDates(Date startDate, Date endDate) {
        return getWeekRange(startDate, endDate, false);
    }

    // Week key -> "Monday - Sunday" of the whole calendar week, also where it runs past the dates or the month
    public static Map<String, String> getWeekRangeBetweenTwoDatesEndToEnd(Date startDate, Date endDate) {
        return getWeekRange(startDate, endDate, true);
    }

    public static int getWorkingDaysBetweenTwoDates(Date startDate, Date endDate) {
        return (int) days(toLocalDate(startDate), toLocalDate(endDate)).filter(DateUtils::isWorkingDay).count();
    }

    private static Map<String, String> getWeekRange(Date startDate, Date endDate, boolean endToEnd) {
        Map<String, LocalDate> weekFirstDays = new LinkedHashMap<>();
        Map<String, LocalDate> weekLastDays = new LinkedHashMap<>();
        days(toLocalDate(startDate), toLocalDate(endDate)).forEach(date -> {
            weekFirstDays.putIfAbsent(yearMonthWeekNumber(date), date);
            weekLastDays.put(yearMonthWeekNumber(date), date);
        });
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(REPORT_DATE_FORMAT);
        Map<String, String> weekRanges = new LinkedHashMap<>();
        weekFirstDays.forEach((week, firstDay) -> {
            LocalDate lastDay = weekLastDays.get(week);
            if (endToEnd) {
                firstDay = firstDay.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                lastDay = lastDay.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
            }
            weekRanges.put(week, firstDay.format(formatter) + " - " + lastDay.format(formatter));
        });
        return weekRanges;
    }

    private static String yearMonthWeekNumber(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern(MONTH_YEAR_FORMAT)) + "-W" + date.get(REPORT_WEEK.weekOfMonth());
    }

    private static boolean isWorkingDay(LocalDate date) {
        return date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static Stream<LocalDate> days(LocalDate startDate, LocalDate endDate) {
        return startDate.datesUntil(endDate.plusDays(1));
    }

    // Works for java.sql dates too, whose toInstant() throws
    private static LocalDate toLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
