/*
 * Turns a generic notification event into an e-mail and passes it to the e-mail service. The
 * factory maps the event to an e-mail event. Its addresses, sender, model, and type-based subject
 * and template fill a template info. When employee ids are given, one reactive lookup through the
 * repository service rewrites the "to" list and extends the "cc" list. Nothing is looked up or
 * sent until the final subscribe call runs the pipeline.
 */
package com.fs.ps.app.notification.manager;

import com.fs.ps.app.application.notification.factory.NotificationFactory;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.event.EmailNotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class EmailNotificationManager implements INotificationManager {
    private final static Logger log = LoggerFactory.getLogger(EmailNotificationManager.class);

    @Autowired
    private IEmailService emailService;

    @Autowired
    private NotificationFactory notificationFactory;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Override
    public void sendNotification(NotificationEvent notificationEvent) {
        // A null result means the factory produces no e-mail for this event, and the method then
        // does nothing.
        EmailNotificationEvent emailNotificationEvent = notificationFactory.getEmailNotificationEvent(notificationEvent);
        if(Objects.nonNull(emailNotificationEvent)) {
            log.debug("Triggering email, type : " + notificationEvent.getType());

            EmailTemplateInfo emailTemplateInfo = EmailTemplateInfo.builder()
                    .toList(emailNotificationEvent.getToEmails())
                    .ccList(emailNotificationEvent.getCcEmails())
                    .senderName(emailNotificationEvent.getSenderName())
                    .subject(emailNotificationEvent.getType().getSubject())
                    .templateName(emailNotificationEvent.getType().getTemplateName())
                    .model(emailNotificationEvent.getModel())
                    .build();

            // With no "to" employee ids the pipeline simply emits this info as built, and any "cc"
            // employee ids are ignored.
            Mono<EmailTemplateInfo> emailTemplateInfoMono = Mono.just(emailTemplateInfo);
            if (CollectionUtils.isNotEmpty(emailNotificationEvent.getToEmployeeIds())) {

                // The copy lets "cc" ids be appended without altering the event's own "to" id
                // collection, so both groups are fetched in a single query.
                List<Long> allEmployeeIds = new ArrayList<>(emailNotificationEvent.getToEmployeeIds());
                if (CollectionUtils.isNotEmpty(emailNotificationEvent.getCcEmployeeIds())) {
                    allEmployeeIds.addAll(emailNotificationEvent.getCcEmployeeIds());
                }

                // Resolve employee ids to e-mail addresses; employees already in "to" are left out of "cc"
                emailTemplateInfoMono = employeeRepositoryService.findAllEmployees(allEmployeeIds)
                        .collectList()
                        .map(employeeModels -> {
                            // This replaces the literal "to" addresses set above, and ids with no
                            // matching employee add nothing; e.g. "to" ids {1,2} with "cc" ids
                            // {2,3} give "to" the e-mails of 1 and 2.
                            emailTemplateInfo.setToList(employeeModels.stream()
                                            .filter(employeeModel -> emailNotificationEvent.getToEmployeeIds().contains(employeeModel.getId()))
                                            .map(EmployeeModel::getEmail)
                                            .collect(Collectors.toSet()));

                            if (CollectionUtils.isNotEmpty(emailNotificationEvent.getCcEmployeeIds())) {
                                // Continuing the example, only employee 3 passes this filter,
                                // because 2 is already a recipient in "to".
                                emailNotificationEvent.addCCEmails(employeeModels.stream()
                                        .filter(employeeModel -> emailNotificationEvent.getCcEmployeeIds().contains(employeeModel.getId())
                                                                    && !emailNotificationEvent.getToEmployeeIds().contains(employeeModel.getId()))
                                        .map(EmployeeModel::getEmail)
                                        .collect(Collectors.toSet()));
                                // The "cc" list is read back from the event after the add, so it
                                // reflects whatever the event holds at that point.
                                emailTemplateInfo.setCcList(emailNotificationEvent.getCcEmails());
                            }

                            return emailTemplateInfo;
                        });

            }

            // Subscribing triggers the whole chain, including the repository query, and the send
            // runs once for the single emitted info.
            emailTemplateInfoMono.doOnNext(finalEmailTemplateInfo -> emailService.sendEmailMessage(finalEmailTemplateInfo))
                    .subscribe();
        }
    }
}
