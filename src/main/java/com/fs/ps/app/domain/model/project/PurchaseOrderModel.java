package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TablePurchaseOrderModel;

import java.util.List;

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
@Table(TablePurchaseOrderModel.TABLE_NAME)
public class PurchaseOrderModel extends BaseProjectModel {

    @Column(TablePurchaseOrderModel.clientProjectId)
    private String clientProjectId;

    @Column(TablePurchaseOrderModel.clientCompanyName)
    private String clientCompanyName;

    @Column(TablePurchaseOrderModel.bidId)
    private Long bidId;

    @Column(TablePurchaseOrderModel.salesForceId)
    private String salesForceId;

    @Column(TablePurchaseOrderModel.timezone)
    private String timezone;

    // Comma separated ids
    @Column(TablePurchaseOrderModel.includedUserTeamIds)
    private String includedUserTeamIds;

    @Column(TablePurchaseOrderModel.serviceCategory)
    private String serviceCategory;

    @Column(TablePurchaseOrderModel.phoneNumber)
    private String phoneNumber;

    @Column(TablePurchaseOrderModel.surveyType)
    private String surveyType;

    @Column(TablePurchaseOrderModel.sample)
    private String sample;

    @Column(TablePurchaseOrderModel.currency)
    private String currency;

    @Column(TablePurchaseOrderModel.targetAudience)
    private String targetAudience;

    @Column(TablePurchaseOrderModel.sampleTargeting)
    private String sampleTargeting;

    @Column(TablePurchaseOrderModel.estimatedIR)
    private String estimatedIR;

    @Column(TablePurchaseOrderModel.loi)
    private String loi;

    // Fields shared by the purchase order request and response
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class PurchaseOrderInfo extends BaseProjectModel.BaseProjectInfo {
        private String clientProjectId;
        private String clientCompanyName;
        private Long bidId;
        private String salesForceId;
        private String timezone;
        private List<Long> includedUserTeamIds;
        private String serviceCategory;
        private String phoneNumber;
        private String surveyType;
        private String sample;
        private String currency;
        private String targetAudience;
        private String sampleTargeting;
        private String estimatedIR;
        private String loi;
    }
}
