package com.fs.ps.app.domain.model.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableTaskboardModel;

import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.annotation.AccessType;
import org.springframework.data.annotation.Transient;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableTaskboardModel.TABLE_NAME)
public class TaskBoardModel extends BaseRepositoryModel {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Column(TableTaskboardModel.name)
    private String name;

    @Column(TableTaskboardModel.description)
    private String description;

    // TableTaskboardModel names no column for it
    @Column("active")
    private Boolean active;

    // Stored as JSON in employee_map, through getEmployeeMap/setEmployeeMap
    @Transient
    private EmployeeMapInfo employeeMapInfo;

    @SneakyThrows
    @AccessType(AccessType.Type.PROPERTY)
    @Column(TableTaskboardModel.employeeMap)
    public String getEmployeeMap() {
        return Objects.nonNull(employeeMapInfo) ? OBJECT_MAPPER.writeValueAsString(employeeMapInfo) : null;
    }

    @SneakyThrows
    public void setEmployeeMap(String employeeMap) {
        employeeMapInfo = Objects.nonNull(employeeMap) ? OBJECT_MAPPER.readValue(employeeMap, EmployeeMapInfo.class) : null;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class EmployeeMapInfo {
        // Employee id -> employee name
        private Map<Long, String> employees;
    }
}
