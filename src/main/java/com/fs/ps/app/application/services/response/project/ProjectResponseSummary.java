package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.project.ProjectModel;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

// A project, with the totals of the list queries where it comes from them
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class ProjectResponseSummary extends ProjectModel.ProjectTaskSummaryInfo {
    private EmployeeResponse.UserTeamDetails ownerUserTeamDetails;
    private EmployeeResponse.EmployeeDetails ownerDetails;
    private EmployeeResponse.EmployeeDetails createdByDetails;
    private EmployeeResponse.EmployeeDetails updatedByDetails;
    private List<EmployeeResponse.UserTeamDetails> restrictedByUserTeamDetails;
    private List<EmployeeResponse.EmployeeDetails> restrictedByEmployeeDetails;
    private PurchaseOrderResponse purchaseOrderDetails;

    @NoArgsConstructor
    @ToString
    public static class ProjectEstimateResponse extends ProjectModel.ProjectEstimateInfo {
    }
}
