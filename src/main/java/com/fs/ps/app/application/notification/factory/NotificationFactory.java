/*
 * Turns an application NotificationEvent into an EmailNotificationEvent. The source event's type
 * name picks an EmailNotificationType, and the payload stored under the "data" key of its model is
 * unpacked according to that type. Employee and account events send to the employee's own address
 * and put name, email and id into the template model. Project, bid request and purchase order
 * events address creator and modifier ids and CC the owner and watchers. The model map is attached
 * to the email event before the helpers run, so they fill the same map the caller later reads.
 */
package com.fs.ps.app.application.notification.factory;

import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;
import com.fs.ps.app.notification.event.EmailNotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationFactory {

    @Autowired
    JsonUtils jsonUtils;

    /**
     * Returns null in two cases. The type name may have no EmailNotificationType counterpart, as
     * with TASK_CREATED, where the lookup logs and returns null. Or it may match a constant with
     * no case below, such as PROJECT_DELETED.
     */
    public EmailNotificationEvent getEmailNotificationEvent(NotificationEvent notificationEvent) {
        EmailNotificationEvent emailNotificationEvent = new EmailNotificationEvent(EmailNotificationEvent.EmailNotificationType.getEmailNotificationType(notificationEvent.getType().toString()));
        Map<String, Object> modelMap = new LinkedHashMap<>();
        emailNotificationEvent.setModel(modelMap);
        if (Objects.nonNull(emailNotificationEvent.getType())) {
            switch (emailNotificationEvent.getType()) {
                case EMPLOYEE_REGISTERED:
                case EMPLOYEE_UPDATED:
                case USER_ACCOUNT_ACTIVATION_CONFIRMATION:
                    // For these types the "data" entry must be an EmployeeModel; any other class
                    // makes the cast throw ClassCastException.
                    EmployeeModel employeeModel = (EmployeeModel) notificationEvent.getModel().get("data");
                    this.addEmployeeEmailNotificationDetails(emailNotificationEvent, modelMap, employeeModel);
                    return emailNotificationEvent;

                case INITIATE_USER_ACCOUNT_ACTIVATE:
                case INITIATE_USER_CHANGE_PASSWORD:
                    // Here the payload is a Pair whose left side carries the activation key and
                    // identifier and whose right side is the employee to mail.
                    Pair<AccountsActivationModel, EmployeeModel> employeeModelAccountPair = (Pair<AccountsActivationModel, EmployeeModel>) notificationEvent.getModel().get("data");
                    modelMap.put("key", employeeModelAccountPair.getLeft().getKey());
                    modelMap.put("identifier", employeeModelAccountPair.getLeft().getIdentifier());
                    // Both types share the userAccountActivation template, so urlType tells them
                    // apart: INITIATE_USER_CHANGE_PASSWORD gives "changepassword" and
                    // INITIATE_USER_ACCOUNT_ACTIVATE gives "activateaccount".
                    modelMap.put("urlType", EmailNotificationEvent.EmailNotificationType.INITIATE_USER_CHANGE_PASSWORD.equals(emailNotificationEvent.getType()) ? "changepassword" : "activateaccount");
                    // Runs after the account entries are put, so the LinkedHashMap iterates key,
                    // identifier, urlType, then name, email, id.
                    this.addEmployeeEmailNotificationDetails(emailNotificationEvent, modelMap, employeeModelAccountPair.getRight());
                    return emailNotificationEvent;
                case BID_REQUEST_CREATED:
                case BID_REQUEST_UPDATED:
                case BID_REQUEST_STATUS_UPDATED:
                case PURCHASE_ORDER_CREATED:
                case PURCHASE_ORDER_UPDATED:
                case PURCHASE_ORDER_STATUS_UPDATED:
                case PROJECT_CREATED:
                case PROJECT_UPDATED:
                case PROJECT_STATUS_UPDATED:
                    // Item events carry an ItemInfo, and its subtype decides below which owner,
                    // watcher and name fields are read.
                    BaseRepositoryModel.ItemInfo itemInfo = (BaseRepositoryModel.ItemInfo) notificationEvent.getModel().get("data");
                    this.addItemEmailNotificationDetails(emailNotificationEvent, itemInfo);
                    return emailNotificationEvent;
            }
        }
        return null;
    }

    /**
     * A null itemInfo leaves the model empty and no recipients set. Creator and modifier both
     * become To recipients, and when they are the same id the set keeps one entry.
     */
    private void addItemEmailNotificationDetails(EmailNotificationEvent emailNotificationEvent, BaseRepositoryModel.ItemInfo itemInfo) {
        Map<String, Object> modelMap = emailNotificationEvent.getModel();
        if (itemInfo != null) {
            if (Objects.nonNull(itemInfo.getCreatedBy())) {
                emailNotificationEvent.addToEmployeeId(itemInfo.getCreatedBy());
            }
            if (Objects.nonNull(itemInfo.getModifiedBy())) {
                emailNotificationEvent.addToEmployeeId(itemInfo.getModifiedBy());
            }

            if (itemInfo instanceof BaseProjectModel.BaseProjectInfo) {
                BaseProjectModel.BaseProjectInfo baseProjectInfo = (BaseProjectModel.BaseProjectInfo) itemInfo;
                Long owner = baseProjectInfo.getOwner();
                if (Objects.nonNull(owner)) {
                    emailNotificationEvent.addCCEmployeeId(owner);
                }
                if (CollectionUtils.isNotEmpty(baseProjectInfo.getWatchers())) {
                    // Watchers are email addresses, not ids, so they go to the CC address set;
                    // addCCEmails merges them into the event's own mutable set.
                    emailNotificationEvent.addCCEmails(Set.copyOf(baseProjectInfo.getWatchers()));
                }
                modelMap.put("id", baseProjectInfo.getId());
                modelMap.put("itemName", baseProjectInfo.getName());
                modelMap.put("status", baseProjectInfo.getStatus());
                modelMap.put("itemInfoMap", baseProjectInfo);
            }

            if (itemInfo instanceof BidRequestModel.BidRequestInfo) {
                BidRequestModel.BidRequestInfo bidRequestInfo = (BidRequestModel.BidRequestInfo) itemInfo;
                Long owner = bidRequestInfo.getBidRequestOwner();
                if (Objects.nonNull(owner)) {
                    emailNotificationEvent.addCCEmployeeId(owner);
                }
                if (CollectionUtils.isNotEmpty(bidRequestInfo.getWatchers())) {
                    emailNotificationEvent.addCCEmails(Set.copyOf(bidRequestInfo.getWatchers()));
                }
                modelMap.put("id", bidRequestInfo.getId());
                // Bid requests show the study name as the item name in the template.
                modelMap.put("itemName", bidRequestInfo.getStudyName());
                modelMap.put("status", bidRequestInfo.getStatus());
                modelMap.put("itemInfoMap", bidRequestInfo);
            }

            // For PROJECT_UPDATED this puts url "project/details" and subject "Project has been
            // updated". Every type routed to this method has a url, so neither value is null here.
            modelMap.put("url", emailNotificationEvent.getType().getUrl());
            modelMap.put("subject", emailNotificationEvent.getType().getSubject());
        }
    }

    /**
     * Replaces, rather than merges, the To addresses with a one-element set, and Set.of throws
     * NullPointerException if the email is null. A null employeeModel leaves recipients unset and
     * the map without name, email and id.
     */
    private void addEmployeeEmailNotificationDetails(EmailNotificationEvent emailNotificationEvent, Map<String, Object> modelMap, EmployeeModel employeeModel) {
        if (employeeModel != null) {
            emailNotificationEvent.setToEmails(Set.of(employeeModel.getEmail()));
            modelMap.put("name", employeeModel.getName());
            modelMap.put("email", employeeModel.getEmail());
            modelMap.put("id", employeeModel.getId());
        }
    }
}
