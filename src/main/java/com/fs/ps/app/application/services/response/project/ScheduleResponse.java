package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class ScheduleResponse extends BaseRepositoryModel.ItemInfo {
    private String name;
    private Long itemId;
    private LocalDateTime nextRun;
    private LocalDateTime lastRun;
    private String cronValue;
    private String cronString;
    private ScheduleModel.ScheduleType scheduleType;
    private LocalDateTime endDate;
    private Long requestedBy;
    private List<String> ccList;
    private List<String> toList;
    private String subject;
    private boolean enabled;
    private ScheduleModel.RecurringInfo recurringInfo;
}
