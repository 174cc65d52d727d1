/*
 * Converts project data between API requests, the domain ProjectModel and ProjectResponseSummary,
 * setting the project-specific builder fields and then handing the result to the inherited mapBase
 * or map for shared fields. A request becomes a model in one of two ways: a fresh model that
 * defaults to NEW, not archived and not deleted, or a copy of an existing model made through
 * toBuilder, so fields the request does not carry are kept. Restriction lists are stored as
 * comma-separated strings and split back into lists for responses. Skill-hour estimates move both
 * ways between the nested ProjectEstimateInfo form and a per-date list of flat skill→hours maps in
 * which WT- prefixed keys hold automation hours.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.project.ProjectResponseSummary;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectEstimateInfo;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectMapper extends BaseProjectMapper {
	
	/**
	 * Parses the stored skill-hours JSON when a model has no estimate of its own.
	 */
	@Autowired
	private JsonUtils jsonUtils;

	/**
	 * Starts from a blank model defaulting to NEW, not archived and not deleted, then applies the
	 * request exactly as an update would.
	 */
	public ProjectModel map(ProjectRequest projectRequest) {
		ProjectModel projectModel = ProjectModel.builder().status(BaseProjectModel.Status.NEW).archived(false).deleted(false).build();
		return map(projectRequest, projectModel);
	}

	/**
	 * Copies a project: the source id moves to clonedFromId, id is cleared, the stored skill-hours
	 * split is dropped and status resets to NEW. The schedule keeps its length but restarts now;
	 * 09:00 to 17:30 is 510 minutes, so completion becomes now plus 510 × 60000 = 30,600,000 ms.
	 * All other fields, including any projectEstimate, carry over.
	 */
	public ProjectModel mapForDuplicate(ProjectModel projectModel) {
		return projectModel.toBuilder()
				.clonedFromId(projectModel.getId())
				.id(null)
				.hoursUserSkillMonthlySplitJson(null)
				.estStartTime(DateUtils.getCurrentTimeStamp())
				.estCompletionTime(DateUtils.addMsToTimestamp(
									DateUtils.getTimeDifferenceInMinute(projectModel.getEstStartTime(), projectModel.getEstCompletionTime()) * 60000L,
									DateUtils.getCurrentTimeStamp()))
				.status(BaseProjectModel.Status.NEW)
				.build();
	}

	/**
	 * Overlays request values on a copy of the existing model, so fields not set here, such as id
	 * and status, keep their existing values unless mapBase changes them.
	 */
	public ProjectModel map(ProjectRequest projectRequest, ProjectModel existingProjectModel) {
		return super.mapBase(existingProjectModel.toBuilder().code(projectRequest.getCode())
				.purchaseOrderId(projectRequest.getPurchaseOrderId())
				.type(BaseProjectModel.Type.valueFromString(projectRequest.getType()))
				.orderBookRef(projectRequest.getOrderBookRef())
				.location(projectRequest.getLocation())
				.capexOpex(projectRequest.getCapexOpex())
				.productName(projectRequest.getProductName())
				.automationEnabled(projectRequest.getAutomationEnabled())
				.revisedEstEnabled(projectRequest.getRevisedEstEnabled())
				.restrictedByUserTeamIds(convertLongListToCommaSeparatedString(projectRequest.getRestrictedByUserTeamIds()))
				.restrictedByEmployeeIds(convertLongListToCommaSeparatedString(projectRequest.getRestrictedByEmployeeIds()))
				.restrictedByEmployeeSkills(convertListToCommaSeparatedString(projectRequest.getRestrictedByEmployeeSkills()))
				.build(),
				projectRequest);
	}

	/**
	 * Fills only identity and descriptive fields before the inherited map; no estimate or
	 * restriction data is derived.
	 */
	public ProjectResponseSummary mapBasic(ProjectModel projectModel) {
		return super.map(ProjectResponseSummary.builder().id(projectModel.getId())
				.name(projectModel.getName())
				.code(projectModel.getCode())
				.summary(projectModel.getSummary())
				.projectType(projectModel.getProjectType())
				.category(projectModel.getCategory())
				.build(), projectModel);
	}

	/**
	 * Passes no team details, so ownerUserTeamDetails is null and a derived estimate has no team
	 * name.
	 */
	public ProjectResponseSummary map(ProjectModel projectModel) {
		return mapWithUserTeam(projectModel, null);
	}

	public ProjectResponseSummary mapWithUserTeam(ProjectModel projectModel, EmployeeResponse.UserTeamDetails userTeamDetails) {
		return super.mapBase(ProjectResponseSummary.builder().code(projectModel.getCode())
				.purchaseOrderId(projectModel.getPurchaseOrderId())
				.type(toStringVal(projectModel.getType()))
				.orderBookRef(projectModel.getOrderBookRef())
				.location(projectModel.getLocation())
				.capexOpex(projectModel.getCapexOpex())
				.productName(projectModel.getProductName())
				.restrictedByUserTeamIds(convertCommaStringToLongList(projectModel.getRestrictedByUserTeamIds()))
				.restrictedByEmployeeIds(convertCommaStringToLongList(projectModel.getRestrictedByEmployeeIds()))
				.restrictedByEmployeeSkills(convertCommaStringToList(projectModel.getRestrictedByEmployeeSkills()))
				.ownerUserTeamDetails(userTeamDetails)
				.projectEstimate(mapProjectEstimate(projectModel, userTeamDetails))
				.automationEnabled(projectModel.getAutomationEnabled())
				.revisedEstEnabled(projectModel.getRevisedEstEnabled())
				.build(), projectModel);
	}

	/**
	 * Returns the model's own estimate when it is set. Otherwise it rebuilds one from
	 * hoursUserSkillMonthlySplitJson, or returns null when that JSON yields nothing. A rebuilt
	 * estimate holds one team entry, keyed by the project's userTeamId as text.
	 */
	private ProjectModel.ProjectEstimateInfo mapProjectEstimate(ProjectModel projectModel, EmployeeResponse.UserTeamDetails userTeamDetails) {
		if (Objects.nonNull(projectModel.getProjectEstimate())) {
			return projectModel.getProjectEstimate();
		}
		Map<String, List<Map<String, Integer>>> estimatedHoursBySkills = jsonUtils.getJsonObjectFromJson(projectModel.getHoursUserSkillMonthlySplitJson());
		if (Objects.nonNull(estimatedHoursBySkills)) {
			ProjectEstimateInfo projectEstimateInfo = new ProjectModel.ProjectEstimateInfo();
			ProjectEstimateInfo.TeamEstimate teamEstimate = new ProjectEstimateInfo.TeamEstimate();
			// Map.of gives an immutable map; teamEstimate is filled after insertion, which works
			// because the map holds that same object.
			Map<String, ProjectEstimateInfo.TeamEstimate> estimateMap =
					Map.of(String.valueOf(projectModel.getUserTeamId()), teamEstimate);
			projectEstimateInfo.setTeamEstimate(estimateMap);

			teamEstimate.setTeamName(Objects.nonNull(userTeamDetails) ? userTeamDetails.getName() : null);

			Map<String, Map<ProjectEstimateInfo.EstimateType, Map<String, Map<String, Integer>>>> estimates = new HashMap<>();
			// Each JSON key is a date string mapping to a list of skill→hours maps; a date whose
			// list is null or empty gets no entry.
			estimatedHoursBySkills.keySet().forEach(dateString -> {
				Map<ProjectEstimateInfo.EstimateType, Map<String, Map<String, Integer>>> estimateTypeMap = new HashMap<>();

				List<Map<String, Integer>> estimatedHours = estimatedHoursBySkills.get(dateString);
				if (CollectionUtils.isNotEmpty(estimatedHours)) {
					Map<String, Map<String, Integer>> skillHourMap = new HashMap<>();
					estimatedHours.forEach(hoursMap -> {
						// All maps in one date's list merge into one skillHourMap, so a skill
						// repeated across them keeps the last value of each kind.
						if (Objects.nonNull(hoursMap) && hoursMap.size() > 0) {
							hoursMap.keySet().forEach(skillMapKey -> {
								if (StringUtils.isNoneBlank(skillMapKey)) {
									// "WT-" prefixed keys carry automation estimates
									String skillName = skillMapKey.startsWith("WT-") ? skillMapKey.substring(3) : skillMapKey;
									// A skill's plain and automation estimates share its hour map
									Map<String, Integer> newHourMap = skillHourMap.computeIfAbsent(skillName, k -> new HashMap<>());
									// E.g. [{Java:10, WT-Java:4}, {QA:3}] yields SKILL →
									// {Java:{estimate:10, estimateAutomation:4}, QA:{estimate:3}}.
									if (skillMapKey.startsWith("WT-")) {
										newHourMap.put("estimateAutomation", hoursMap.get(skillMapKey));
									} else {
										newHourMap.put("estimate", hoursMap.get(skillMapKey));
									}
								}
							});
							estimateTypeMap.put(ProjectModel.ProjectEstimateInfo.EstimateType.SKILL, skillHourMap);
						}
					});
					estimates.put(dateString, estimateTypeMap);
				}
			});
			teamEstimate.setEstimates(estimates);
			return projectEstimateInfo;
		}
		return null;
	}

	/**
	 * Overlays purchase-order data on an existing summary; purchaseOrderResponse must be non-null
	 * because its getters are called directly.
	 */
	public ProjectResponseSummary mapOverride(ProjectResponseSummary projectResponseSummary,
			PurchaseOrderResponse purchaseOrderResponse) {
		return projectResponseSummary.toBuilder()
				.purchaseOrderDetails(purchaseOrderResponse)
				.serviceLineEstimate(validateServiceEstimate(projectResponseSummary.getServiceLineEstimate(), purchaseOrderResponse.getServiceLineEstimate()))
				.purchaseOrderNumber(purchaseOrderResponse.getPurchaseOrderNumber())
				.purchaseOrderId(purchaseOrderResponse.getId())
				.proposalNumber(purchaseOrderResponse.getProposalNumber())
				.estHours(purchaseOrderResponse.getEstHours())
				.estToolHours(purchaseOrderResponse.getEstToolHours())
				.estCost(purchaseOrderResponse.getEstCost())
				.estHourlyRate(purchaseOrderResponse.getEstHourlyRate())
				.accountName(purchaseOrderResponse.getAccountName())
				.teamName(purchaseOrderResponse.getTeamName())
				.clientName(purchaseOrderResponse.getClientName())
				.build();
	}

	/**
	 * Keeps only project service lines whose key has a non-null value in the order's map: project
	 * {A, B} with order {A} gives {A}. If either map is null, the project map is returned
	 * unchanged, possibly null.
	 */
	private Map<String, Map<String, Object>> validateServiceEstimate(Map<String, Map<String, Object>> projectServiceLineEstimate,
			Map<String, Map<String, Object>> purchaseOrderServiceLineEstimate) {
		if (Objects.nonNull(projectServiceLineEstimate) && Objects.nonNull(purchaseOrderServiceLineEstimate)) {
			return projectServiceLineEstimate.entrySet().stream()
					.filter(serviceLineEstimate -> Objects.nonNull(purchaseOrderServiceLineEstimate.get(serviceLineEstimate.getKey())))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		}
		return projectServiceLineEstimate;
	}

	/**
	 * Reverses mapProjectEstimate for one team and one estimate type, producing date → list of
	 * single-entry skill→hours maps. It returns null for a null estimate and an empty map when the
	 * team is absent.
	 */
	public static Map<String, List<Map<String, Integer>>> getProjectEstimatedHours(ProjectEstimateInfo.EstimateType type, Long userTeamId,
																					   ProjectEstimateInfo projectEstimateInfo) {
		if (Objects.nonNull(projectEstimateInfo)) {
			Map<String, List<Map<String, Integer>>> projectTeamEstimate = new HashMap<>();
			ProjectEstimateInfo.TeamEstimate teamEstimate = Objects.nonNull(projectEstimateInfo.getTeamEstimate()) ?
					projectEstimateInfo.getTeamEstimate().get(String.valueOf(userTeamId)) : null;
			if (Objects.nonNull(teamEstimate)) {
				teamEstimate.getEstimates().forEach((dateString, value) -> {
					Map<String, Map<String, Integer>> typeEstimate = value.get(type);
					if (Objects.nonNull(typeEstimate)) {
						List<Map<String, Integer>> finalEstimateList =
								Objects.isNull(projectTeamEstimate.get(dateString)) ?
										new ArrayList<>() :
										projectTeamEstimate.get(dateString);
						projectTeamEstimate.put(dateString, finalEstimateList);
						typeEstimate.forEach((skill, skillEstimateValue) -> {
							Map<String, Integer> hoursMap = new HashMap<>();
							// A skill holding both values comes back only as its WT- prefixed
							// automation entry; its plain estimate is emitted only when no
							// automation value exists.
							if (Objects.nonNull(skillEstimateValue.get("estimateAutomation"))) {
								hoursMap.put("WT-" + skill, skillEstimateValue.get("estimateAutomation"));
							} else {
								hoursMap.put(skill, skillEstimateValue.get("estimate"));
							}
							finalEstimateList.add(hoursMap);
						});
					}
				});
			}
			return projectTeamEstimate;
		}
		return null;
	}

}
