/*
 * Converts purchase orders between PurchaseOrderRequest, PurchaseOrderModel and
 * PurchaseOrderResponse by copying the order-specific fields through builders and passing the
 * result to the inherited mapBase for shared fields. The included user-team ids are held on the
 * model as a comma-separated string and split back into a list of longs for the response.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.PurchaseOrderRequest;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import org.springframework.stereotype.Component;

@Component
public class PurchaseOrderMapper extends BaseProjectMapper {

	/**
	 * A new order starts as NEW, not archived and not deleted, then goes through the same overlay
	 * an update uses.
	 */
	public PurchaseOrderModel map(PurchaseOrderRequest purchaseOrderRequest) {
		PurchaseOrderModel purchaseOrderModel = PurchaseOrderModel.builder().status(BaseProjectModel.Status.NEW).archived(false).deleted(false).build();
		return map(purchaseOrderRequest, purchaseOrderModel);
	}

	/**
	 * Builds on toBuilder of the existing model, so fields the request lacks, including status and
	 * the archived and deleted flags, keep their stored values unless mapBase changes them.
	 */
	public PurchaseOrderModel map(PurchaseOrderRequest purchaseOrderRequest, PurchaseOrderModel existingPurchaseOrderModel) {
		return super.mapBase(existingPurchaseOrderModel.toBuilder().clientProjectId(purchaseOrderRequest.getClientProjectId())
				.clientCompanyName(purchaseOrderRequest.getClientCompanyName())
				.bidId(purchaseOrderRequest.getBidId())
				.salesForceId(purchaseOrderRequest.getSalesForceId())
				.serviceCategory(purchaseOrderRequest.getServiceCategory())
				.phoneNumber(purchaseOrderRequest.getPhoneNumber())
				.surveyType(purchaseOrderRequest.getSurveyType())
				.sample(purchaseOrderRequest.getSample())
				.currency(purchaseOrderRequest.getCurrency())
				.targetAudience(purchaseOrderRequest.getTargetAudience())
				.sampleTargeting(purchaseOrderRequest.getSampleTargeting())
				.estimatedIR(purchaseOrderRequest.getEstimatedIR())
				.loi(purchaseOrderRequest.getLoi())
				.timezone(purchaseOrderRequest.getTimezone())
				.includedUserTeamIds(convertLongListToCommaSeparatedString(purchaseOrderRequest.getIncludedUserTeamIds()))
				.build(), purchaseOrderRequest);
	}

	/**
	 * Mirrors the request overlay field for field, turning includedUserTeamIds back into a list.
	 */
	public PurchaseOrderResponse map(PurchaseOrderModel purchaseOrderModel) {
		return super.mapBase(PurchaseOrderResponse.builder().clientProjectId(purchaseOrderModel.getClientProjectId())
				.clientCompanyName(purchaseOrderModel.getClientCompanyName())
				.bidId(purchaseOrderModel.getBidId())
				.salesForceId(purchaseOrderModel.getSalesForceId())
				.serviceCategory(purchaseOrderModel.getServiceCategory())
				.phoneNumber(purchaseOrderModel.getPhoneNumber())
				.surveyType(purchaseOrderModel.getSurveyType())
				.sample(purchaseOrderModel.getSample())
				.currency(purchaseOrderModel.getCurrency())
				.targetAudience(purchaseOrderModel.getTargetAudience())
				.sampleTargeting(purchaseOrderModel.getSampleTargeting())
				.estimatedIR(purchaseOrderModel.getEstimatedIR())
				.loi(purchaseOrderModel.getLoi())
				.timezone(purchaseOrderModel.getTimezone())
				.includedUserTeamIds(convertCommaStringToLongList(purchaseOrderModel.getIncludedUserTeamIds()))
				.build(), purchaseOrderModel);
	}

}
