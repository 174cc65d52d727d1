package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.AccountsModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class AccountsRequest extends AccountsModel.AccountsInfo {
}
