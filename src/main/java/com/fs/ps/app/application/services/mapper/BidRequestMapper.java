/*
 * Converts bid requests in both directions: an incoming BidRequest becomes a new or updated
 * BidRequestModel, and a stored model becomes a BidRequestResponse. On the way in, list fields are
 * joined into single strings by inherited helpers and the three *Data maps go through
 * JsonUtils.convert; on the way out, the matching helpers and JsonUtils parsers turn those strings
 * back into lists and maps. The create overload only seeds defaults and then delegates to the
 * update overload, so both paths share one field list. Each built object is handed, with its
 * source, to the inherited two-argument map, whose result is returned.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;
import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BidRequestMapper extends BaseMapper {

    @Autowired
    private JsonUtils jsonUtils;

    /**
     * Starts a fresh model with status NEW and the deleted flag false, then reuses the update
     * mapping for every other field. The archived default of false is overwritten there by the
     * request's own archived value, so a request that carries null ends up with null rather than
     * false.
     */
    public BidRequestModel map(BidRequest bidRequest) {
        BidRequestModel bidRequestModel = BidRequestModel.builder()
                .status(BidRequestModel.BidRequestStatus.NEW)
                .archived(false)
                .deleted(false)
                .build();
        return map(bidRequest, bidRequestModel);
    }

    /**
     * Works on a toBuilder copy of the existing model, so fields this chain does not set, such as
     * status and deleted, keep their stored values across an update. Every field listed here is
     * replaced unconditionally, so a null in the request clears the stored value. Kind of studies,
     * study types, countries, tag employees and watchers are joined as string lists, included team
     * ids as a Long list, and the type, study-type and country data go through JsonUtils.convert.
     */
    public BidRequestModel map(BidRequest bidRequest, BidRequestModel existingBidRequestModel) {
        return super.map(existingBidRequestModel.toBuilder()
                .studyName(bidRequest.getStudyName())
                .objective(bidRequest.getObjective())
                .kindOfStudies(convertListToCommaSeparatedString(bidRequest.getKindOfStudies()))
                .specifyKindOfStudy(bidRequest.getSpecifyKindOfStudy())
                .priority(bidRequest.getPriority())
                .complexity(bidRequest.getComplexity())
                .type(bidRequest.getType())
                .typeData(jsonUtils.convert(bidRequest.getTypeData()))
                .studyTypes(convertListToCommaSeparatedString(bidRequest.getStudyTypes()))
                .studyTypesData(jsonUtils.convert(bidRequest.getStudyTypesData()))
                .countries(convertListToCommaSeparatedString(bidRequest.getCountries()))
                .countriesData(jsonUtils.convert(bidRequest.getCountriesData()))
                .proposedLoi(bidRequest.getProposedLoi())
                .expectedIR(bidRequest.getExpectedIR())
                .targetCPI(bidRequest.getTargetCPI())
                .numberOfOes(bidRequest.getNumberOfOes())
                .fieldTime(bidRequest.getFieldTime())
                .launchTime(bidRequest.getLaunchTime())
                .bidRequestOwner(bidRequest.getBidRequestOwner())
                .quotaInformation(bidRequest.getQuotaInformation())
                .screeningQuestions(bidRequest.getScreeningQuestions())
                .additionalQuestions(bidRequest.getAdditionalQuestions())
                .archived(bidRequest.getArchived())
                .salesForceId(bidRequest.getSalesForceId())
                .clonedFromId(bidRequest.getClonedFromId())
                .includedUserTeamIds(convertLongListToCommaSeparatedString(bidRequest.getIncludedUserTeamIds()))
                .tagEmployees(convertListToCommaSeparatedString(bidRequest.getTagEmployees()))
                .watchers(convertListToCommaSeparatedString(bidRequest.getWatchers()))
                .build(), bidRequest);
    }

    /**
     * Reverses the request mapping and also exposes status, which the update path never changes.
     * The deleted flag is not copied into the response.
     */
    public BidRequestResponse map(BidRequestModel bidRequestModel) {

        // The stored data strings are parsed before the builder chain starts. Type data comes back
        // as a flat string-to-string map.
        Map<String, String> typeData = jsonUtils.convertStringToMap(bidRequestModel.getTypeData());
        // Country and study-type data both come back as maps of maps, keyed by string with Object
        // values inside, unlike the flat type data.
        Map<String, Map<String, Object>> countriesData = jsonUtils.convertStringToMapOfMap(bidRequestModel.getCountriesData());
        Map<String, Map<String, Object>> studyTypesData = jsonUtils.convertStringToMapOfMap(bidRequestModel.getStudyTypesData());

        return super.map(BidRequestResponse.builder()
                .studyName(bidRequestModel.getStudyName())
                .objective(bidRequestModel.getObjective())
                .kindOfStudies(convertCommaStringToList(bidRequestModel.getKindOfStudies()))
                .specifyKindOfStudy(bidRequestModel.getSpecifyKindOfStudy())
                .priority(bidRequestModel.getPriority())
                .complexity(bidRequestModel.getComplexity())
                .type(bidRequestModel.getType())
                .typeData(typeData)
                .studyTypes(convertCommaStringToList(bidRequestModel.getStudyTypes()))
                .studyTypesData(studyTypesData)
                .countries(convertCommaStringToList(bidRequestModel.getCountries()))
                .countriesData(countriesData)
                .proposedLoi(bidRequestModel.getProposedLoi())
                .expectedIR(bidRequestModel.getExpectedIR())
                .targetCPI(bidRequestModel.getTargetCPI())
                .numberOfOes(bidRequestModel.getNumberOfOes())
                .fieldTime(bidRequestModel.getFieldTime())
                .launchTime(bidRequestModel.getLaunchTime())
                .bidRequestOwner(bidRequestModel.getBidRequestOwner())
                .status(bidRequestModel.getStatus())
                .quotaInformation(bidRequestModel.getQuotaInformation())
                .screeningQuestions(bidRequestModel.getScreeningQuestions())
                .additionalQuestions(bidRequestModel.getAdditionalQuestions())
                .archived(bidRequestModel.getArchived())
                .salesForceId(bidRequestModel.getSalesForceId())
                .clonedFromId(bidRequestModel.getClonedFromId())
                .includedUserTeamIds(convertCommaStringToLongList(bidRequestModel.getIncludedUserTeamIds()))
                .tagEmployees(convertCommaStringToList(bidRequestModel.getTagEmployees()))
                .watchers(convertCommaStringToList(bidRequestModel.getWatchers()))
                .build(), bidRequestModel);
    }
}
