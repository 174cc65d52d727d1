package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.time.LocalDateTime;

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
public class InvoiceRequest extends BaseRepositoryModel.ItemInfo {
    private String name;
    private String description;
    private Integer numberOfUsers;
    private Double totalAmount;
    private LocalDateTime invoiceDateTime;
    private String status;
}
