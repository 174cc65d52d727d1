package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.project.TaskActivityModel;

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
public class TaskActivityResponse extends TaskActivityModel.TaskActivityTaskProjectInfo {
    private EmployeeResponse.UserTeamDetails ownerUserTeamDetails;
    private EmployeeResponse.EmployeeDetails ownerDetails;
    private EmployeeResponse.EmployeeDetails completedByDetails;
    private EmployeeResponse.EmployeeDetails createdByDetails;
    private EmployeeResponse.EmployeeDetails updatedByDetails;
}
