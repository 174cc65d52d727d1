package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableBidRequestModel;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableBidRequestModel.TABLE_NAME)
public class BidRequestModel extends BaseRepositoryModel {

    @Column(TableBidRequestModel.studyName)
    private String studyName;

    @Column(TableBidRequestModel.objective)
    private String objective;

    @Column(TableBidRequestModel.type)
    private String type;

    // JSON
    @Column(TableBidRequestModel.typeData)
    private String typeData;

    @Column(TableBidRequestModel.bidRequestOwner)
    private Long bidRequestOwner;

    // Comma separated
    @Column(TableBidRequestModel.kindOfStudies)
    private String kindOfStudies;

    @Column(TableBidRequestModel.specifyKindOfStudy)
    private String specifyKindOfStudy;

    @Column(TableBidRequestModel.priority)
    private String priority;

    @Column(TableBidRequestModel.complexity)
    private String complexity;

    @Column(TableBidRequestModel.status)
    private BidRequestStatus status;

    @Column(TableBidRequestModel.archived)
    private Boolean archived;

    @Column(TableBidRequestModel.clonedFromId)
    private Long clonedFromId;

    @Column(TableBidRequestModel.salesForceId)
    private String salesForceId;

    // Comma separated ids
    @Column(TableBidRequestModel.includedUserTeamIds)
    private String includedUserTeamIds;

    // Comma separated
    @Column(TableBidRequestModel.tagEmployees)
    private String tagEmployees;

    // Comma separated
    @Column(TableBidRequestModel.studyTypes)
    private String studyTypes;

    // JSON
    @Column(TableBidRequestModel.studyTypesData)
    private String studyTypesData;

    // Comma separated
    @Column(TableBidRequestModel.countries)
    private String countries;

    // JSON
    @Column(TableBidRequestModel.countriesData)
    private String countriesData;

    @Column(TableBidRequestModel.proposedLoi)
    private String proposedLoi;

    @Column(TableBidRequestModel.launchTime)
    private String launchTime;

    @Column(TableBidRequestModel.fieldTime)
    private String fieldTime;

    @Column(TableBidRequestModel.screeningQuestions)
    private String screeningQuestions;

    @Column(TableBidRequestModel.quotaInformation)
    private String quotaInformation;

    @Column(TableBidRequestModel.additionalQuestions)
    private String additionalQuestions;

    @Column(TableBidRequestModel.targetCPI)
    private String targetCPI;

    @Column(TableBidRequestModel.expectedIR)
    private String expectedIR;

    @Column(TableBidRequestModel.numberOfOes)
    private Integer numberOfOes;

    // Comma separated e-mail addresses
    @Column(TableBidRequestModel.watchers)
    private String watchers;

    public enum BidRequestStatus {
        NEW, INPROGRESS, COMPLETED, CLOSED;

        public static BidRequestStatus valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(BidRequestStatus.class, value);
        }
    }

    // Fields shared by the bid request and its response; lists travel as comma separated strings and maps as JSON in the model
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class BidRequestInfo extends BaseRepositoryModel.ItemInfo {
        private String studyName;
        private String objective;
        private String type;
        private Map<String, String> typeData;
        private Long bidRequestOwner;
        private List<String> kindOfStudies;
        private String specifyKindOfStudy;
        private String priority;
        private String complexity;
        private BidRequestStatus status;
        private Boolean archived;
        private Long clonedFromId;
        private String salesForceId;
        private List<Long> includedUserTeamIds;
        private List<String> tagEmployees;
        private List<String> studyTypes;
        private Map<String, Map<String, Object>> studyTypesData;
        private List<String> countries;
        private Map<String, Map<String, Object>> countriesData;
        private String proposedLoi;
        private String launchTime;
        private String fieldTime;
        private String screeningQuestions;
        private String quotaInformation;
        private String additionalQuestions;
        private String targetCPI;
        private String expectedIR;
        private Integer numberOfOes;
        private List<String> watchers;
    }
}
