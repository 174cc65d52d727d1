package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.Map;

import lombok.SneakyThrows;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J1, J2 and J3's registration: a first user comes about through registration, the activation e-mail and sign-in. */
class UserSignInTest extends ApiTest {

    @Autowired
    private DatabaseClient databaseClient;

    @Test
    void registeredEmployeeActivatesSetsPasswordAndSignsIn() {
        String email = unique("ann") + "@example.com";
        Long employeeId = register(email, 1);
        activate(employeeId, email, "Secret123");

        Map<?, ?> auth = payloadOf(signIn(email, "Secret123"));
        assertThat(auth.get("authRefreshToken")).isNotNull();
        assertThat(((Number) auth.get("employeeId")).longValue()).isEqualTo(employeeId);
        assertThat(((Map<?, ?>) auth.get("employee")).get("email")).isEqualTo(email);
        String authToken = (String) auth.get("authToken");

        webTestClient.get().uri("/api/v1/employees/{id}", employeeId)
                .header("Authorization", "Bearer " + authToken)
                .exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.payload.email").isEqualTo(email);

        signIn(email, "wrong").expectStatus().isUnauthorized()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_INVALID_CREDENTIALS");

        webTestClient.post().uri("/api/v1/users/logout").exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
    }

    @Test
    void accountIsLockedAfterTooManyFailedSignIns() {
        String email = unique("bob") + "@example.com";
        activate(register(email, 1), email, "Secret123");

        // fs.app.maxLoginAttemptCount is 3: the fourth failure locks the account. The service stores the count
        // after it has answered, so each attempt waits for the count of the one before.
        for (int attempt = 1; attempt <= 4; attempt++) {
            signIn(email, "wrong").expectStatus().isUnauthorized();
            awaitLoginAttemptCount(email, attempt);
        }
        signIn(email, "Secret123").expectStatus().isEqualTo(423)
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_ACCOUNT_LOCKED");
    }

    @Test
    void passwordIsChangedWhileSignedIn() {
        String email = unique("cy") + "@example.com";
        activate(register(email, 1), email, "Secret123");

        webTestClient.post().uri("/api/v1/users/update/password")
                .bodyValue(Map.of("email", email, "currentPassword", "Secret123", "newPassword", "Other456"))
                .exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);

        signIn(email, "Other456").expectStatus().isOk();
        signIn(email, "Secret123").expectStatus().isUnauthorized();
    }

    /** Validates the identifier and key of the activation e-mail, then sets the password. */
    private void activate(Long employeeId, String email, String password) {
        webTestClient.post().uri("/api/v1/users/validate/activation")
                .bodyValue(Map.of("userId", employeeId, "identifier", activationValue(email, "Identifier"), "key", activationValue(email, "Key")))
                .exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        setPassword(employeeId, email, password);
    }

    @SneakyThrows
    private void awaitLoginAttemptCount(String email, int count) {
        for (int wait = 0; wait < 50 && !Integer.valueOf(count).equals(databaseClient
                .sql("select login_attempt_count from fs_employee_model where email = :email").bind("email", email)
                .map(row -> row.get(0, Integer.class)).one().block()); wait++) {
            Thread.sleep(100);
        }
    }
}
