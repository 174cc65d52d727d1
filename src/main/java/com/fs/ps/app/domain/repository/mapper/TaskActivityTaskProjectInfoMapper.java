package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;

import java.time.LocalDateTime;
import java.util.function.BiFunction;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;
import org.springframework.stereotype.Component;

// Maps a row of the task activity queries (ReactiveQueries.TaskActivityQueries._findTaskActivitiesSelect)
@Component
public class TaskActivityTaskProjectInfoMapper<T> implements BiFunction<Row, RowMetadata, T> {

    @Override
    @SuppressWarnings("unchecked")
    public T apply(Row row, RowMetadata rowMetadata) {
        return (T) TaskActivityTaskProjectInfo.builder()
                .id(row.get("id", Long.class))
                .name(row.get("name", String.class))
                .taskType(row.get("type", String.class))
                .taskActivityType(row.get("activityType", String.class))
                .taskActCategory(row.get("taskActCategory", String.class))
                .status(row.get("status", String.class))
                .clientName(row.get("clientName", String.class))
                .teamName(row.get("teamName", String.class))
                .clientPartner(row.get("clientPartner", String.class))
                .division(row.get("division", String.class))
                .account(row.get("account", String.class))
                .description(row.get("description", String.class))
                .quantity(row.get("quantity", Integer.class))
                .skill(row.get("skill", String.class))
                .completionComment(row.get("completionComment", String.class))
                .clonedFromId(row.get("clonedFromId", Long.class))
                .clonedByIds(Mapper.convertCommaStringToLongList(row.get("clonedByIds", String.class)))
                .timeSheetId(row.get("timeSheetId", Long.class))
                .actualStartTime(row.get("actualStartTime", LocalDateTime.class))
                .actualEndTime(row.get("actualEndTime", LocalDateTime.class))
                .estStartTime(row.get("estimatedStartTime", LocalDateTime.class))
                .estDurationInMins(row.get("estDurationInMins", Integer.class))
                .durationInMins(row.get("durationInMins", Integer.class))
                .employeeId(row.get("employeeId", Long.class))
                .userTeamId(row.get("userTeamId", Long.class))
                .createdBy(row.get("createdBy", Long.class))
                .completedBy(row.get("completedBy", Long.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .lastModifiedDate(row.get("lastModifiedDate", LocalDateTime.class))
                .taskActivityPausedTime(row.get("taskActivityPausedTime", LocalDateTime.class))
                .recordedStartTime(row.get("recordedStartTime", LocalDateTime.class))
                .recordedEndTime(row.get("recordedEndTime", LocalDateTime.class))
                .taskName(row.get("taskName", String.class))
                .taskId(row.get("taskId", Long.class))
                .taskCategory(row.get("taskCategory", String.class))
                .taskServiceLine(row.get("taskServiceLine", String.class))
                .taskEstStartTime(row.get("taskEstStartTime", LocalDateTime.class))
                .taskEstCompletionTime(row.get("taskEstCompletionTime", LocalDateTime.class))
                .taskEstDurationHours(row.get("taskEstDurationHours", Integer.class))
                .taskPausedTime(row.get("taskPausedTime", LocalDateTime.class))
                .taskPriority(row.get("taskPriority", String.class))
                .projectId(row.get("projectId", Long.class))
                .projectName(row.get("projectName", String.class))
                .projectEstStartTime(row.get("projectEstStartTime", LocalDateTime.class))
                .projectEstCompletionTime(row.get("projectEstCompletionTime", LocalDateTime.class))
                .projectEstHours(row.get("projectEstHours", Integer.class))
                .projectCode(row.get("code", String.class))
                .projectCategory(row.get("category", String.class))
                .stage(row.get("stage", Integer.class))
                .build();
    }
}
