package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoActivitySummaryInfo;

import java.time.LocalDateTime;
import java.util.function.BiFunction;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;
import org.springframework.stereotype.Component;

// Maps a row of the task list query (ProjectTaskActivitiesRepository.getTaskList)
@Component
public class TaskInfoActivityMapper<T> implements BiFunction<Row, RowMetadata, T> {

    @Override
    @SuppressWarnings("unchecked")
    public T apply(Row row, RowMetadata rowMetadata) {
        return (T) TaskInfoActivitySummaryInfo.builder()
                .id(row.get("id", Long.class))
                .name(row.get("name", String.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .estStartTime(row.get("estStartTime", LocalDateTime.class))
                .estDuration(row.get("duration", Integer.class))
                .estCompletionTime(row.get("estCompletionTime", LocalDateTime.class))
                .status(row.get("status", String.class))
                .active(row.get("active", Boolean.class))
                .deleted(row.get("deleted", Boolean.class))
                .userTeamId(row.get("userTeamId", Long.class))
                .billableHours(row.get("billableHours", Long.class))
                .nonBillableHours(row.get("nonBillableHours", Long.class))
                .actualHours(row.get("actualHours", Long.class))
                .completedTaskActivityCount(row.get("completedTaskActivityCount", Long.class))
                .taskActivityTotalCount(row.get("taskActivityTotalCount", Long.class))
                .taskActivityEmployeeIds(Mapper.convertCommaStringToLongList(row.get("taskActivityEmployeeIds", String.class)))
                .build();
    }
}
