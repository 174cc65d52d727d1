package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.project.TaskBoardModel;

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
public class TaskBoardRequest extends BaseRepositoryModel.ItemInfo {
    private String name;
    private String description;
    private TaskBoardModel.EmployeeMapInfo employeeMapInfo;
}
