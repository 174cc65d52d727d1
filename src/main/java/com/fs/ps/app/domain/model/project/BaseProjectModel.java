package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableBaseProjectModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableProjectModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.relational.core.mapping.Column;

// Columns shared by purchase orders and projects
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public abstract class BaseProjectModel extends BaseRepositoryModel {

    @Column(TableBaseProjectModel.name)
    private String name;

    @Column(TableBaseProjectModel.purchaseOrderNumber)
    private String purchaseOrderNumber;

    @Column(TableBaseProjectModel.description)
    private String summary;

    @Column(TableBaseProjectModel.projectType)
    private String projectType;

    // TableBaseProjectModel names no column for it; both tables call it "type"
    @Column(TableProjectModel.type)
    private Type type;

    @Column(TableBaseProjectModel.owner)
    private Long owner;

    @Column(TableBaseProjectModel.category)
    private String category;

    @Column(TableBaseProjectModel.priority)
    private Priority priority;

    @Column(TableBaseProjectModel.complexity)
    private Complexity complexity;

    @Column(TableBaseProjectModel.estStartTime)
    private Timestamp estStartTime;

    @Column(TableBaseProjectModel.estCompletionTime)
    private Timestamp estCompletionTime;

    @Column(TableBaseProjectModel.estHours)
    private Integer estHours;

    @Column(TableBaseProjectModel.estToolHours)
    private Integer estToolHours;

    @Column(TableBaseProjectModel.estCost)
    private Double estCost;

    @Column(TableBaseProjectModel.estHourlyRate)
    private Double estHourlyRate;

    @Column(TableBaseProjectModel.status)
    private Status status;

    @Column(TableBaseProjectModel.clientName)
    private String clientName;

    @Column(TableBaseProjectModel.accountName)
    private String accountName;

    @Column(TableBaseProjectModel.teamName)
    private String teamName;

    @Column(TableBaseProjectModel.archived)
    private Boolean archived;

    @Column(TableBaseProjectModel.proposalNumber)
    private String proposalNumber;

    @Column(TableBaseProjectModel.clientPartner)
    private String clientPartner;

    @Column(TableBaseProjectModel.clonedFromId)
    private Long clonedFromId;

    // Comma separated
    @Column(TableBaseProjectModel.tagEmployees)
    private String tagEmployees;

    // Comma separated e-mail addresses
    @Column(TableBaseProjectModel.watchers)
    private String watchers;

    // JSON
    @Column(TableBaseProjectModel.serviceLineEstimate)
    private String serviceLineEstimate;

    // Lombok writes no toBuilder() for an abstract class; the subclasses' generated ones implement this
    public abstract BaseProjectModelBuilder<?, ?> toBuilder();

    public enum Status {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED;

        public static Status valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Status.class, value);
        }
    }

    public enum Type {
        BILLABLE, BILLABLE_DA, NON_BILLABLE;

        public static Type valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Type.class, value);
        }
    }

    public enum Priority {
        LOW, MEDIUM, HIGH;

        public static Priority valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Priority.class, value);
        }
    }

    public enum Complexity {
        LOW, MEDIUM, HIGH;

        public static Complexity valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Complexity.class, value);
        }
    }

    // Fields shared by the requests and responses of purchase orders and projects; lists travel as comma separated strings in the model
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class BaseProjectInfo extends BaseRepositoryModel.ItemInfo {
        private String name;
        private String purchaseOrderNumber;
        private String summary;
        private String projectType;
        private String type;
        private Long owner;
        private String category;
        private String priority;
        private String complexity;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private Integer estHours;
        private Integer estToolHours;
        private Double estCost;
        private Double estHourlyRate;
        private String status;
        private String clientName;
        private String accountName;
        private String teamName;
        private String proposalNumber;
        private String clientPartner;
        private Long clonedFromId;
        private Map<String, Map<String, Object>> serviceLineEstimate;
        private List<String> tagEmployees;
        private List<String> watchers;
    }
}
