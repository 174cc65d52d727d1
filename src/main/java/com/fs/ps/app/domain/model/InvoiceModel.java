package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableInvoiceModel;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableInvoiceModel.TABLE_NAME)
public class InvoiceModel extends BaseRepositoryModel {

    @Column(TableInvoiceModel.name)
    private String name;

    @Column(TableInvoiceModel.description)
    private String description;

    @Column(TableInvoiceModel.numberOfUsers)
    private Integer numberOfUsers;

    @Column(TableInvoiceModel.totalAmount)
    private Double totalAmount;

    @Column(TableInvoiceModel.invoiceDateTime)
    private Timestamp invoiceDateTime;

    @Column(TableInvoiceModel.status)
    private String status;
}
