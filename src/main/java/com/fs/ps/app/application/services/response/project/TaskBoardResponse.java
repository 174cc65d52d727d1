package com.fs.ps.app.application.services.response.project;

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
public class TaskBoardResponse extends BaseRepositoryModel.ItemInfo {
    private String name;
    private String description;
    private Boolean active;
    private TaskBoardModel.EmployeeMapInfo employeeMapInfo;
}
