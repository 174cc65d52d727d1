package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

// The endpoint picks the subclass, which gives the recurring info its JSON type
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public abstract class ScheduleRequest extends BaseRepositoryModel.ItemInfo {
    private String name;
    private Long itemId;
    private String cronValue;
    private String cronString;
    private ScheduleModel.ScheduleType scheduleType;
    private LocalDateTime endDate;
    private Long requestedBy;
    private List<String> ccList;
    private List<String> toList;
    private String subject;
    private boolean enabled;

    public abstract ScheduleModel.RecurringInfo getRecurringInfo();

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ScheduleReportRequest extends ScheduleRequest {
        private ScheduleModel.AutoReportInfo recurringInfo;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ScheduleItemRequest extends ScheduleRequest {
        private ScheduleModel.ItemRecurringInfo recurringInfo;
    }
}
