package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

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
public class ItemAdditionalResponse extends ItemAdditionalModel.ItemAdditionalInfo {
    // The creator
    private EmployeeResponse employeeInfo;
}
