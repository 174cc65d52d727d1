package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class PurchaseOrderRequest extends PurchaseOrderModel.PurchaseOrderInfo {
}
