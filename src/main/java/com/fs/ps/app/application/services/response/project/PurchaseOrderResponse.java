package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import java.util.List;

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
public class PurchaseOrderResponse extends PurchaseOrderModel.PurchaseOrderInfo {
    private EmployeeResponse.UserTeamDetails ownerUserTeamDetails;
    private EmployeeResponse.EmployeeDetails ownerDetails;
    private EmployeeResponse.EmployeeDetails createdByDetails;
    private EmployeeResponse.EmployeeDetails updatedByDetails;
    private List<EmployeeResponse.UserTeamDetails> includedUserTeamDetails;
}
