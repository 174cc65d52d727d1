/*
 * Maps the common project fields between BaseProjectModel subclasses and their BaseProjectInfo
 * counterparts, then hands both directions to BaseMapper for the audit fields. Enum fields travel
 * as strings, timestamps go through DateUtils, the service line estimate is held as JSON text
 * through the injected JsonUtils, and employee and watcher lists go through the inherited string
 * conversions.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseProjectMapper extends BaseMapper {

    /**
     * Field-injected, so it is set only on instances Spring creates; both directions need it for
     * the service line estimate.
     */
    @Autowired
    private JsonUtils jsonUtils;

    /**
     * Starts from a toBuilder copy of the model, so model fields not listed here, status among
     * them, keep their stored values, while every listed field is overwritten from the info, even
     * with null. userTeamId is set here and again by BaseMapper.map, both times from the info. The
     * result is cast back to T without a check.
     */
    public <T extends BaseProjectModel, E extends BaseProjectModel.BaseProjectInfo>
    T mapBase(T baseProjectModel, E baseProjectInfo) {
        return (T) super.map(baseProjectModel
                .toBuilder()
                .id(baseProjectInfo.getId())
                .userTeamId(baseProjectInfo.getUserTeamId())
                .name(baseProjectInfo.getName())
                .purchaseOrderNumber(baseProjectInfo.getPurchaseOrderNumber())
                .summary(baseProjectInfo.getSummary())
                .projectType(baseProjectInfo.getProjectType())
                .type(BaseProjectModel.Type.valueFromString(baseProjectInfo.getType()))
                .owner(baseProjectInfo.getOwner())
                .category(baseProjectInfo.getCategory())
                .priority(BaseProjectModel.Priority.valueFromString(baseProjectInfo.getPriority()))
                .complexity(BaseProjectModel.Complexity.valueFromString(baseProjectInfo.getComplexity()))
                .estStartTime(DateUtils.toTimeStamp(baseProjectInfo.getEstStartTime()))
                .estCompletionTime(DateUtils.toTimeStamp(baseProjectInfo.getEstCompletionTime()))
                .estHours(baseProjectInfo.getEstHours())
                .estToolHours(baseProjectInfo.getEstToolHours())
                .estCost(baseProjectInfo.getEstCost())
                .estHourlyRate(baseProjectInfo.getEstHourlyRate())
                .clientName(baseProjectInfo.getClientName())
                .accountName(baseProjectInfo.getAccountName())
                .teamName(baseProjectInfo.getTeamName())
                .proposalNumber(baseProjectInfo.getProposalNumber())
                .clientPartner(baseProjectInfo.getClientPartner())
                .clonedFromId(baseProjectInfo.getClonedFromId())
                .serviceLineEstimate(jsonUtils.convert(baseProjectInfo.getServiceLineEstimate()))
                .tagEmployees(convertListToCommaSeparatedString(baseProjectInfo.getTagEmployees()))
                .watchers(convertListToCommaSeparatedString(baseProjectInfo.getWatchers()))
                .build(), baseProjectInfo);
    }

    /**
     * Parses the stored estimate before building. The info's id is not set in the builder but
     * comes from the model in BaseMapper.map along with the other audit fields. Unlike the other
     * direction, status is copied, converted to a string.
     */
    public <T extends BaseProjectModel.BaseProjectInfo, E extends BaseProjectModel>
    T mapBase(T baseItemInfo, E baseProjectModel) {
        Map<String, Map<String, Object>> serviceLineEstimate = jsonUtils.convertStringToMapOfMap(baseProjectModel.getServiceLineEstimate());
        return (T) super.map(baseItemInfo
                .toBuilder()
                .name(baseProjectModel.getName())
                .purchaseOrderNumber(baseProjectModel.getPurchaseOrderNumber())
                .summary(baseProjectModel.getSummary())
                .projectType(baseProjectModel.getProjectType())
                .type(toStringVal(baseProjectModel.getType()))
                .owner(baseProjectModel.getOwner())
                .category(baseProjectModel.getCategory())
                .priority(toStringVal(baseProjectModel.getPriority()))
                .complexity(toStringVal(baseProjectModel.getComplexity()))
                .estStartTime(DateUtils.toLocalDateTime(baseProjectModel.getEstStartTime()))
                .estCompletionTime(DateUtils.toLocalDateTime(baseProjectModel.getEstCompletionTime()))
                .estHours(baseProjectModel.getEstHours())
                .estToolHours(baseProjectModel.getEstToolHours())
                .estCost(baseProjectModel.getEstCost())
                .estHourlyRate(baseProjectModel.getEstHourlyRate())
                .clientName(baseProjectModel.getClientName())
                .accountName(baseProjectModel.getAccountName())
                .teamName(baseProjectModel.getTeamName())
                .proposalNumber(baseProjectModel.getProposalNumber())
                .clientPartner(baseProjectModel.getClientPartner())
                .status(toStringVal(baseProjectModel.getStatus()))
                .clonedFromId(baseProjectModel.getClonedFromId())
                .serviceLineEstimate(serviceLineEstimate)
                .tagEmployees(convertCommaStringToList(baseProjectModel.getTagEmployees()))
                .watchers(convertCommaStringToList(baseProjectModel.getWatchers()))
                .build(), baseProjectModel);
    }
}
