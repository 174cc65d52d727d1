/*
 * Holds one outgoing email: recipients given as addresses or employee ids, split into To and CC,
 * plus a template model and a type that fixes subject, template name and link path. Lombok
 * generates the accessors and toString, and the Slf4j log field serves the enum lookup. Recipient
 * sets start null; the add methods create them on first use, while the setters replace them whole.
 */
package com.fs.ps.app.notification.event;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;

@ToString
@Getter
@Setter
@Slf4j
public class EmailNotificationEvent {

    private String senderName;
    private Set<String> toEmails;
    private Set<String> ccEmails;
    private Map<String, Object> model;
    private EmailNotificationType type;
    private Set<Long> toEmployeeIds;
    private Set<Long> ccEmployeeIds;
    private Long defaultUserTeamId;
    private Set<Long> additionalUserTeamIds;

    /**
     * A null or empty current set is swapped for a fresh HashSet before adding, so adding works
     * when nothing was set yet. A non-empty set stored through the setter is added to in place and
     * must accept additions.
     */
    public void addToEmails(Set<String> toEmails) {
        if (CollectionUtils.isEmpty(this.toEmails)) {
            this.toEmails = new HashSet<>();
        }
        this.toEmails.addAll(toEmails);
    }

    public void addCCEmails(Set<String> ccEmails) {
        if (CollectionUtils.isEmpty(this.ccEmails)) {
            this.ccEmails = new HashSet<>();
        }
        this.ccEmails.addAll(ccEmails);
    }

    /**
     * The set drops duplicates, so adding the same employee id twice keeps one entry.
     */
    public void addToEmployeeId(Long employeeId){
        if(CollectionUtils.isEmpty(this.toEmployeeIds)){
            this.toEmployeeIds = new HashSet<>();
        }
        this.toEmployeeIds.add(employeeId);
    }

    public void addCCEmployeeId(Long employeeId){
        if(CollectionUtils.isEmpty(this.ccEmployeeIds)){
            this.ccEmployeeIds = new HashSet<>();
        }
        this.ccEmployeeIds.add(employeeId);
    }


    /**
     * Each constant gives a subject line, a template name and, for item create and update events,
     * a link path. The names match NotificationEventType constants, so the factory can look them
     * up by name.
     */
    public enum EmailNotificationType {

        EMPLOYEE_REGISTERED("Your Account has been Registered", "employeeRegistration"),
        USER_ACCOUNT_ACTIVATION_CONFIRMATION("Your Account has been activated", "userAccountActivationConfirmation"),
        INITIATE_USER_ACCOUNT_ACTIVATE("Activate your account", "userAccountActivation"),
        INITIATE_USER_CHANGE_PASSWORD("Change your account password", "userAccountActivation"),
        EMPLOYEE_UPDATED("Your Account details have been updated", "employeeUpdateConfirmation"),
        BID_REQUEST_CREATED("New Bid Request has been created", "bidRequestItemNotification", "sales/bidrequest"),
        BID_REQUEST_UPDATED("Bid Request has been updated", "bidRequestItemNotification", "sales/bidrequest"),
        BID_REQUEST_DELETED("Bid Request has been deleted", "itemDeleted"),
        BID_REQUEST_STATUS_UPDATED("Bid Request Status has been updated", "bidRequestItemNotification", "sales/bidrequest"),

        PURCHASE_ORDER_CREATED("New Purchase Order has been created", "purchaseOrderItemNotification", "project/purchaseorder"),
        PURCHASE_ORDER_UPDATED("Purchase Order has been updated", "purchaseOrderItemNotification", "project/purchaseorder"),
        PURCHASE_ORDER_DELETED("Purchase Order has been deleted", "itemDeleted"),
        PURCHASE_ORDER_STATUS_UPDATED("Purchase Order status has been updated", "purchaseOrderItemNotification", "project/purchaseorder"),

        PROJECT_CREATED("New Project has been created", "projectItemNotification", "project/details"),
        PROJECT_UPDATED("Project has been updated", "projectItemNotification", "project/details"),
        PROJECT_DELETED("Project has been deleted", "itemDeleted"),
        PROJECT_STATUS_UPDATED("Project status has been updated", "projectItemNotification", "project/details");


        private final String subject;
        private final String templateName;
        private final String url;

        /**
         * Used by the account and delete constants, whose url stays null.
         */
        EmailNotificationType(String subject, String templateName) {
            this.subject = subject;
            this.templateName = templateName;
            this.url = null;
        }

        EmailNotificationType(String subject, String templateName, String url) {
            this.subject = subject;
            this.templateName = templateName;
            this.url = url;
        }

        /**
         * Matches the constant name exactly and case-sensitively. An unknown name, or a null one,
         * throws inside valueOf; the exception is caught and logged and null is returned, so
         * callers must check for null.
         */
        public static EmailNotificationType getEmailNotificationType(String type) {
            try {
                return EmailNotificationType.valueOf(type);
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        }

        public String getSubject() {
            return this.subject;
        }

        public String getTemplateName() {
            return this.templateName;
        }

        public String getUrl() {
            return this.url;
        }
    }


    /**
     * Only the type is set; every recipient set and the model stay null until filled.
     */
    public EmailNotificationEvent(EmailNotificationType type) {
        this.type = type;
    }
}
