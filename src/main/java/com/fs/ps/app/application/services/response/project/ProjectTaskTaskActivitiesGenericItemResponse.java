package com.fs.ps.app.application.services.response.project;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

// Columns of a task activity with its task and project, keyed "<table prefix>_<column>"
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class ProjectTaskTaskActivitiesGenericItemResponse {
    private Map<String, Object> item;
}
