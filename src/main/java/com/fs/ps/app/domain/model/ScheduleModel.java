package com.fs.ps.app.domain.model;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableSchedulingModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;
import org.springframework.scheduling.support.CronExpression;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableSchedulingModel.TABLE_NAME)
public class ScheduleModel extends BaseRepositoryModel {

    @Column(TableSchedulingModel.name)
    private String name;

    @Column(TableSchedulingModel.itemId)
    private Long itemId;

    @Column(TableSchedulingModel.nextRun)
    private Timestamp nextRun;

    @Column(TableSchedulingModel.lastRun)
    private Timestamp lastRun;

    // Spring cron expression (seconds first), e.g. "0 0 6 * * MON"
    @Column(TableSchedulingModel.cronExpression)
    private String cronValue;

    @Column(TableSchedulingModel.cronString)
    private String cronString;

    @Column(TableSchedulingModel.scheduleType)
    private ScheduleType scheduleType;

    @Column(TableSchedulingModel.endDate)
    private Timestamp endDate;

    @Column(TableSchedulingModel.requestedBy)
    private Long requestedBy;

    @Column(TableSchedulingModel.ccList)
    private String ccList;

    @Column(TableSchedulingModel.toList)
    private String toList;

    @Column(TableSchedulingModel.subject)
    private String subject;

    @Column(TableSchedulingModel.enabled)
    private boolean enabled;

    // JSON of an ItemRecurringInfo or an AutoReportInfo, by schedule type
    @Column(TableSchedulingModel.recurringInfoJson)
    private String recurringInfo;

    public boolean isExpired() {
        return Objects.nonNull(endDate) && endDate.before(DateUtils.getCurrentTimeStamp());
    }

    public boolean isExecutable() {
        return Objects.nonNull(nextRun) && !nextRun.after(DateUtils.getCurrentTimeStamp());
    }

    // Plans the next run from the cron expression; on create (no run planned yet) nothing has run
    public void updateNextRun() {
        if (Objects.nonNull(nextRun)) {
            lastRun = DateUtils.getCurrentTimeStamp();
        }
        nextRun = DateUtils.toTimeStamp(CronExpression.parse(cronValue).next(LocalDateTime.now()));
    }

    public void markDeleted() {
        setDeleted(true);
    }

    public enum ScheduleType {
        REPORT, ITEM_RECURRING, REMINDER
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public abstract static class RecurringInfo {
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ItemRecurringInfo extends RecurringInfo {
        private ItemType type;
        private List<Long> childItemsTobeRecurrent;

        public enum ItemType {
            PROJECT, TASK, TASK_ACTIVITY
        }
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class AutoReportInfo extends RecurringInfo {
        private ReportType reportType;

        @AllArgsConstructor
        public enum ReportType {
            DEFAULT("1", "Default"),
            FORMAT_3("2", "Format 3"),
            PROJECT_DETAILS_BY_SKILLS("3", "Project details by skills"),
            EMPLOYEE_SITE_ACTIVITY("4", "Employee site activity"),
            EMPLOYEE_UTILIZATION("5", "Employee utilization"),
            MY_UTILIZATION("6", "My utilization"),
            MY_TIMESHEET_DATA("7", "My timesheet data"),
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY("8", "Week wise employee utilization monthly"),
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE("9", "Week wise employee utilization monthly ENE"),
            WEEKLY_PO_ESTIMATION("10", "Weekly PO estimation"),
            WEEKLY_PROJECT_HOURS("11", "Weekly project hours"),
            TIME_SHEET_DUMP("12", "Timesheet dump"),
            UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY("13", "Utilization by employee by project category"),
            UTILIZATION_BY_EMPLOYEE_BY_SKILLS("14", "Utilization by employee by skills");

            private final String code;

            @Getter
            private final String typeName;

            // No workbook templates are shipped: every report starts from an empty workbook
            public String getFileName() {
                return null;
            }

            public int getSheetNumber() {
                return 0;
            }

            public static ReportType typeFromNameOrCode(String nameOrCode) {
                return Arrays.stream(values())
                        .filter(type -> type.name().equalsIgnoreCase(nameOrCode) || type.code.equals(nameOrCode))
                        .findFirst().orElse(null);
            }
        }
    }
}
