package com.fs.ps.job;

import com.fs.ps.ApiTest;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;

/** J22: notification events reach SMTP as e-mails from the templates. */
class NotificationEmailTest extends ApiTest {

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Test
    void accountActivationEventSendsOneEmailWithKeyAndIdentifier() throws Exception {
        EmployeeModel employee = employee("dora");
        AccountsActivationModel activation = AccountsActivationModel.builder().employeeId(employee.getId())
                .identifier(UUID.randomUUID().toString()).key(unique("key")).build();

        notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.INITIATE_USER_ACCOUNT_ACTIVATE,
                Map.of("data", Pair.of(activation, employee))));

        String text = mailTo(employee.getEmail(), "Activate your account");
        assertThat(text).contains("Identifier: " + activation.getIdentifier(), "Key: " + activation.getKey(), employee.getName());
        // GreenMail keeps a copy for each recipient (the Bcc too): one e-mail is one Message-ID
        List<MimeMessage> received = receivedBy(employee.getEmail());
        assertThat(received.stream().map(NotificationEmailTest::messageId).distinct()).hasSize(1);
        assertThat(addresses(received.get(0), Message.RecipientType.TO)).containsExactly(employee.getEmail());
    }

    @Test
    void purchaseOrderCreatedReachesCreatorWithOwnerAndWatcherInCopy() throws Exception {
        EmployeeModel creator = employee("eve");
        EmployeeModel owner = employee("fay");
        String watcher = unique("gil") + "@example.com";
        String name = unique("PO");

        Map<?, ?> purchaseOrder = payloadOf(signedIn(creator.getEmail()).post().uri("/api/v1/purchaseorder")
                .bodyValue(Map.of("name", name, "createdBy", creator.getId(), "owner", owner.getId(), "userTeamId", 1,
                        "status", "NEW", "watchers", List.of(watcher)))
                .exchange());

        String text = mailTo(creator.getEmail(), "New Purchase Order has been created");
        assertThat(text).contains("Purchase order: " + name, "Id: " + idOf(purchaseOrder), "Status: NEW",
                "/project/purchaseorder/" + idOf(purchaseOrder));
        MimeMessage message = receivedBy(creator.getEmail()).get(0);
        assertThat(addresses(message, Message.RecipientType.TO)).containsExactly(creator.getEmail());
        assertThat(addresses(message, Message.RecipientType.CC)).containsExactlyInAnyOrder(owner.getEmail(), watcher);
    }

    private EmployeeModel employee(String prefix) {
        String email = unique(prefix) + "@example.com";
        return employeeRepositoryService.save(EmployeeModel.builder().name("Test " + email).email(email).userTeamId(1L).build()).block();
    }

    private static List<MimeMessage> receivedBy(String address) throws Exception {
        List<MimeMessage> received = new ArrayList<>();
        for (MimeMessage message : greenMail.getReceivedMessages()) {
            if (addresses(message, Message.RecipientType.TO).contains(address)) {
                received.add(message);
            }
        }
        return received;
    }

    @SneakyThrows
    private static String messageId(MimeMessage message) {
        return message.getMessageID();
    }

    private static List<String> addresses(MimeMessage message, Message.RecipientType type) throws Exception {
        Address[] recipients = message.getRecipients(type);
        return recipients == null ? List.of() : Arrays.stream(recipients).map(Address::toString).collect(Collectors.toList());
    }
}
