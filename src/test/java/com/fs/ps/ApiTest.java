package com.fs.ps;

import com.fs.ps.app.application.security.JwtTokenUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Base of the HTTP tests: the whole service on a random port against MariaDB, and GreenMail as the SMTP server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTest {

    protected static final GreenMail greenMail = startGreenMail();

    @Autowired
    protected WebTestClient webTestClient;

    @Autowired
    protected JwtTokenUtils jwtTokenUtils;

    @DynamicPropertySource
    static void mailProperties(DynamicPropertyRegistry registry) {
        registry.add("mail.port", () -> greenMail.getSmtp().getPort());
    }

    /** A client signed in with a token made the way the service makes them at sign-in. */
    protected WebTestClient signedIn(String email) {
        return webTestClient.mutate()
                .defaultHeader(HttpHeaders.AUTHORIZATION, "Bearer " + jwtTokenUtils.generateToken(List.of("ADMIN"), email))
                .build();
    }

    /** The payload of a response that must have succeeded. */
    @SuppressWarnings("unchecked")
    protected static <T> T payloadOf(WebTestClient.ResponseSpec response) {
        return (T) response.expectStatus().isOk().expectBody(Map.class).returnResult().getResponseBody().get("payload");
    }

    /** Registers an employee the way a client does; the service sends the activation e-mail. */
    protected Long register(String email, long userTeamId) {
        return idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Test " + email, "email", email, "userTeamId", userTeamId))
                .exchange()));
    }

    /** Sets the password with the identifier and key of the activation e-mail, which also activates the account. */
    protected void setPassword(Long employeeId, String email, String password) {
        webTestClient.post().uri("/api/v1/users/change/password")
                .bodyValue(Map.of("employeeId", employeeId, "email", email, "identifier", activationValue(email, "Identifier"),
                        "key", activationValue(email, "Key"), "password", password))
                .exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
    }

    protected WebTestClient.ResponseSpec signIn(String email, String password) {
        return webTestClient.post().uri("/api/v1/users/authenticate")
                .bodyValue(Map.of("email", email, "password", password))
                .exchange();
    }

    /** A value ("Identifier", "Key") of the activation e-mail sent to this address. */
    protected static String activationValue(String email, String label) {
        Matcher matcher = Pattern.compile(label + ": (\\S+)").matcher(mailTo(email, "Activate your account"));
        if (!matcher.find()) {
            throw new AssertionError("No " + label + " in the activation e-mail to " + email);
        }
        return matcher.group(1);
    }

    protected static Long idOf(Map<?, ?> item) {
        return ((Number) item.get("id")).longValue();
    }

    /** A team id of its own, so that lists by team hold only what the test made. */
    protected static long newTeamId() {
        return ThreadLocalRandom.current().nextLong(1_000_000, Integer.MAX_VALUE);
    }

    protected static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Waits for the e-mail with this subject sent to this address and returns its plain text. */
    @SneakyThrows
    protected static String mailTo(String address, String subject) {
        for (int attempt = 0; attempt < 100; attempt++) {
            for (MimeMessage message : greenMail.getReceivedMessages()) {
                if (subject.equals(message.getSubject()) && Arrays.stream(message.getRecipients(Message.RecipientType.TO))
                        .anyMatch(recipient -> recipient.toString().equals(address))) {
                    return plainText(message);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No e-mail '" + subject + "' to " + address);
    }

    private static String plainText(Part part) throws Exception {
        if (part.isMimeType("text/plain")) {
            return (String) part.getContent();
        }
        if (part.getContent() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = plainText(multipart.getBodyPart(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static GreenMail startGreenMail() {
        try (ServerSocket socket = new ServerSocket(0)) {
            GreenMail server = new GreenMail(new ServerSetup(socket.getLocalPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            socket.close();
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
