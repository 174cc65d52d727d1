package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J3: employees beyond registration and sign-in (those are in UserSignInTest). */
class EmployeeTest extends ApiTest {

    private static final String PASSWORD = "Secret123";

    @Test
    void employeeIsUpdatedReadListedSoftDeletedAndRemoved() {
        long team = newTeamId();
        String email = unique("eve") + "@example.com";
        Long id = register(email, team);
        Long managerId = register(unique("max") + "@example.com", newTeamId());
        WebTestClient client = signedIn(email);

        Map<?, ?> updated = payloadOf(client.put().uri("/api/v1/employees")
                .bodyValue(Map.of("id", id, "name", "Eve Updated", "email", email, "userTeamId", team,
                        "designation", "Engineer", "skills", List.of("java", "sql"), "managerId", managerId))
                .exchange());
        assertThat(updated.get("name")).isEqualTo("Eve Updated");

        client.get().uri("/api/v1/employees/{id}", id).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.designation").isEqualTo("Engineer")
                .jsonPath("$.payload.skills[1]").isEqualTo("sql")
                .jsonPath("$.payload.active").isEqualTo(false)
                .jsonPath("$.payload.managerDetails.id").isEqualTo(managerId.intValue());

        client.put().uri("/api/v1/employees/roles").bodyValue(Map.of("userRoles", Map.of(id, 7), "modifiedBy", managerId))
                .exchange().expectStatus().isOk().expectBody().jsonPath("$.payload[0].userRole").isEqualTo(7);

        List<Map<?, ?>> teamMembers = payloadOf(client.get().uri("/api/v1/employees?userTeamIds={team}", team).exchange());
        assertThat(teamMembers).singleElement().satisfies(member -> {
            assertThat(idOf(member)).isEqualTo(id);
            assertThat(member.get("userRole")).isEqualTo(7);
        });

        // A soft-deleted employee leaves the team list (now empty: NOT_FOUND) until it is restored
        client.delete().uri("/api/v1/employees/{id}/true", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/employees?userTeamIds={team}", team).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.delete().uri("/api/v1/employees/{id}/false", id).exchange().expectStatus().isOk();
        assertThat((List<?>) payloadOf(client.get().uri("/api/v1/employees?userTeamIds={team}", team).exchange())).hasSize(1);

        client.delete().uri("/api/v1/employees/{id}", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/employees/{id}", id).exchange().expectStatus().isNotFound();
    }

    @Test
    void activationListsAndStatusChangesGovernSignIn() {
        String email = unique("ivy") + "@example.com";
        Long id = register(email, newTeamId());
        WebTestClient client = signedIn(email);

        assertThat(idsOf(client, "/api/v1/employees/all/false")).contains(id);
        assertThat(idsOf(client, "/api/v1/employees/all/true")).doesNotContain(id);

        setPassword(id, email, PASSWORD);
        assertThat(idsOf(client, "/api/v1/employees/all/true")).contains(id);
        signIn(email, PASSWORD).expectStatus().isOk();

        // unlock/{id}/false locks the account, unlock/{id}/true opens it again
        client.put().uri("/api/v1/employees/unlock/{id}/false", id).exchange().expectStatus().isOk();
        signIn(email, PASSWORD).expectStatus().isEqualTo(423);
        client.put().uri("/api/v1/employees/unlock/{id}/true", id).exchange().expectStatus().isOk();
        signIn(email, PASSWORD).expectStatus().isOk();

        client.put().uri("/api/v1/employees/{id}/false", id).exchange().expectStatus().isOk();
        assertThat(idsOf(client, "/api/v1/employees/all/true")).doesNotContain(id);
        signIn(email, PASSWORD).expectStatus().isUnauthorized();
        client.put().uri("/api/v1/employees/{id}/true", id).exchange().expectStatus().isOk();
        signIn(email, PASSWORD).expectStatus().isOk();

        client.delete().uri("/api/v1/employees/{id}/true", id).exchange().expectStatus().isOk();
        signIn(email, PASSWORD).expectStatus().isUnauthorized();
    }

    @Test
    void authRefreshGivesNewTokensForTheEmployee() {
        String email = unique("ray") + "@example.com";
        Long id = register(email, newTeamId());
        setPassword(id, email, PASSWORD);
        WebTestClient client = signedIn(email);

        Map<?, ?> auth = payloadOf(client.get().uri("/api/v1/employees/authrefresh/{id}", id).exchange());
        assertThat(auth.get("authRefreshToken")).isNotNull();
        assertThat(((Map<?, ?>) auth.get("employee")).get("email")).isEqualTo(email);

        webTestClient.get().uri("/api/v1/employees/{id}", id)
                .header("Authorization", "Bearer " + auth.get("authToken"))
                .exchange().expectStatus().isOk();

        // As at sign-in, a locked or inactive account gets no new tokens
        client.put().uri("/api/v1/employees/unlock/{id}/false", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/employees/authrefresh/{id}", id).exchange().expectStatus().isNotFound();
        client.put().uri("/api/v1/employees/unlock/{id}/true", id).exchange().expectStatus().isOk();
        client.put().uri("/api/v1/employees/{id}/false", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/employees/authrefresh/{id}", id).exchange().expectStatus().isNotFound();
    }

    @Test
    void employeeWithoutATeamIsReadAndSignsIn() {
        String email = unique("sol") + "@example.com";
        Long id = idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Sol Nobody", "email", email)).exchange()));
        setPassword(id, email, PASSWORD);

        signIn(email, PASSWORD).expectStatus().isOk().expectBody().jsonPath("$.payload.employeeId").isEqualTo(id.intValue());
        signedIn(email).get().uri("/api/v1/employees/{id}", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.defaultUserTeamDetails.name").isEqualTo("Unknown");
    }

    @Test
    void unknownEmployeesAndDuplicateEmailsAreRefused() {
        String email = unique("dup") + "@example.com";
        register(email, newTeamId());
        webTestClient.post().uri("/api/v1/employees").bodyValue(Map.of("name", "Again", "email", email, "userTeamId", 1))
                .exchange().expectStatus().isEqualTo(409)
                .expectBody().jsonPath("$.error[0].code").isEqualTo("EMPLOYEE_ALREADY_EXIST");

        WebTestClient client = signedIn(email);
        long unknown = Integer.MAX_VALUE;
        client.get().uri("/api/v1/employees/{id}", unknown).exchange().expectStatus().isNotFound();
        client.get().uri("/api/v1/employees/authrefresh/{id}", unknown).exchange().expectStatus().isNotFound();
        client.put().uri("/api/v1/employees").bodyValue(Map.of("id", unknown, "name", "Nobody", "email", "nobody@example.com"))
                .exchange().expectStatus().isNotFound();
        client.put().uri("/api/v1/employees/{id}/true", unknown).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_ACCOUNT_ACTIVATION_FAILED");
        client.delete().uri("/api/v1/employees/{id}/true", unknown).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_ACCOUNT_ACTIVATION_FAILED");
        client.put().uri("/api/v1/employees/unlock/{id}/true", unknown).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.error[0].code").isEqualTo("USER_ACCOUNT_UNLOCK_FAILED");
    }

    @Test
    void imageGivesBackTheFileNameWithItsDots() {
        signedIn(unique("pic") + "@example.com").get().uri("/api/v1/employees/image/photo.v2.png").exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload").isEqualTo("photo.v2.png");
        webTestClient.get().uri("/api/v1/employees/image/photo.v2.png").exchange().expectStatus().isUnauthorized();
    }

    private List<Long> idsOf(WebTestClient client, String uri) {
        List<Map<?, ?>> employees = payloadOf(client.get().uri(uri).exchange());
        return employees.stream().map(ApiTest::idOf).toList();
    }
}
