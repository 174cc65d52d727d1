package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.TaskModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class TaskRequest extends TaskModel.TaskInfo {
}
