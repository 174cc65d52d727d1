package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;
import org.springframework.stereotype.Component;

// Maps a row of the project queries (ProjectTaskActivitiesRepository): the project list queries select the task totals,
// findProjectsWithTasks selects one task a row. A column that the query does not select stays null.
@Component
public class ProjectTaskInfoMapper implements BiFunction<Row, RowMetadata, ProjectTaskSummaryInfo> {

    @Override
    public ProjectTaskSummaryInfo apply(Row row, RowMetadata rowMetadata) {
        return ProjectTaskSummaryInfo.builder()
                .id(get(row, rowMetadata, "id", Long.class))
                .name(get(row, rowMetadata, "name", String.class))
                .code(get(row, rowMetadata, "code", String.class))
                .orderBookRef(get(row, rowMetadata, "orderBookRefNo", String.class))
                .proposalNumber(get(row, rowMetadata, "proposalNo", String.class))
                .projectType(get(row, rowMetadata, "projectSubType", String.class))
                .type(get(row, rowMetadata, "type", String.class))
                .accountName(get(row, rowMetadata, "accountName", String.class))
                .teamName(get(row, rowMetadata, "teamName", String.class))
                .clientName(get(row, rowMetadata, "clientName", String.class))
                .clientPartner(get(row, rowMetadata, "clientPartner", String.class))
                .category(get(row, rowMetadata, "category", String.class))
                .location(get(row, rowMetadata, "projectLocation", String.class))
                .createdDate(get(row, rowMetadata, "createdDate", LocalDateTime.class))
                .createdBy(get(row, rowMetadata, "createdBy", Long.class))
                .modifiedBy(get(row, rowMetadata, "modifiedBy", Long.class))
                .lastModifiedDate(get(row, rowMetadata, "lastModifiedDate", LocalDateTime.class))
                .estStartTime(get(row, rowMetadata, "estimatedStartTime", LocalDateTime.class))
                .estCompletionTime(get(row, rowMetadata, "estimatedCompletionTime", LocalDateTime.class))
                .status(get(row, rowMetadata, "status", String.class))
                .userTeamId(get(row, rowMetadata, "projectOwnerUserTeamId", Long.class))
                .owner(get(row, rowMetadata, "projectOwner", Long.class))
                .archived(get(row, rowMetadata, "archived", Boolean.class))
                .estHours(get(row, rowMetadata, "estHours", Integer.class))
                .estToolHours(get(row, rowMetadata, "estToolHours", Integer.class))
                .estCost(get(row, rowMetadata, "estCost", Double.class))
                .estHourlyRate(get(row, rowMetadata, "estHourlyRate", Double.class))
                .productName(get(row, rowMetadata, "productName", String.class))
                .capexOpex(get(row, rowMetadata, "capexOpex", String.class))
                .shared(toBoolean(get(row, rowMetadata, "shared", Integer.class)))
                .restrictedByEmployeeIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "restrictedByEmployeeIds", String.class)))
                .restrictedByEmployeeSkills(Mapper.convertCommaStringToList(get(row, rowMetadata, "restrictedByEmployeeSkills", String.class)))
                .restrictedByUserTeamIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "restrictedByUserTeamIds", String.class)))
                .billableHours(get(row, rowMetadata, "billableHours", Integer.class))
                .nonBillableHours(get(row, rowMetadata, "nonBillableHours", Integer.class))
                .actualHours(get(row, rowMetadata, "actualHours", Integer.class))
                .completedTaskCount(get(row, rowMetadata, "completedTaskCount", Integer.class))
                .taskTotalCount(get(row, rowMetadata, "taskTotalCount", Integer.class))
                .favorite(get(row, rowMetadata, "favorite", Boolean.class))
                .taskIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "taskIds", String.class)))
                .availableUserTeamsIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "availableUserTeamsIds", String.class)))
                .contributors(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "contributors", String.class)))
                .taskInfoList(mapTaskInfo(row, rowMetadata))
                .build();
    }

    // The task of a findProjectsWithTasks row, in a set that the repository merges with those of the project's other rows
    private Set<TaskModel.TaskInfo> mapTaskInfo(Row row, RowMetadata rowMetadata) {
        Long taskId = get(row, rowMetadata, "taskId", Long.class);
        if (Objects.isNull(taskId)) {
            return null;
        }
        Set<TaskModel.TaskInfo> taskInfoList = new HashSet<>();
        taskInfoList.add(TaskModel.TaskInfo.builder()
                .id(taskId)
                .projectId(get(row, rowMetadata, "id", Long.class))
                .name(get(row, rowMetadata, "taskName", String.class))
                .serviceLine(get(row, rowMetadata, "taskServiceLine", String.class))
                .taskCategory(get(row, rowMetadata, "taskCategory", String.class))
                .createdDate(get(row, rowMetadata, "taskCreatedDate", LocalDateTime.class))
                .estStartTime(get(row, rowMetadata, "taskEstStartTime", LocalDateTime.class))
                .estCompletionTime(get(row, rowMetadata, "taskEstCompletionTime", LocalDateTime.class))
                .estDuration(get(row, rowMetadata, "taskEstDuration", Integer.class))
                .status(get(row, rowMetadata, "taskStatus", String.class))
                .userTeamId(get(row, rowMetadata, "taskOwnerUserTeamId", Long.class))
                .restrictedByEmployeeIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "taskRestrictedByEmployeeIds", String.class)))
                .restrictedByEmployeeSkills(Mapper.convertCommaStringToList(get(row, rowMetadata, "taskRestrictedByEmployeeSkills", String.class)))
                .restrictedByUserTeamIds(Mapper.convertCommaStringToLongList(get(row, rowMetadata, "taskRestrictedByUserTeamIds", String.class)))
                .build());
        return taskInfoList;
    }

    private static <T> T get(Row row, RowMetadata rowMetadata, String columnName, Class<T> type) {
        return rowMetadata.contains(columnName) ? row.get(columnName, type) : null;
    }

    private static Boolean toBoolean(Integer value) {
        return Objects.nonNull(value) ? value != 0 : null;
    }
}
