package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J15: an employee's notes are created, listed by period, updated, moved through their statuses and removed. */
class NotesTest extends ApiTest {

    private static final String MARCH = "startDate=2026-03-01T00:00:00&endDate=2026-03-31T23:59:59";

    @Test
    void noteIsCreatedListedUpdatedAndRemoved() {
        String email = unique("notes") + "@example.com";
        Long employeeId = idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Note taker", "email", email, "userTeamId", 1))
                .exchange()));
        WebTestClient client = signedIn(email);

        Long id = idOf(payloadOf(client.post().uri("/api/v1/task/notes")
                .bodyValue(Map.of("name", "call the client", "description", "about the estimate", "noteDateTime", "2026-03-10T09:00:00",
                        "remindMe", true, "status", "NEW", "createdBy", employeeId, "userTeamId", 1))
                .exchange()));
        List<Map<String, Object>> notes = payloadOf(client.get().uri("/api/v1/task/notes/{e}?" + MARCH, employeeId).exchange());
        assertThat(notes).extracting(note -> idOf(note)).containsExactly(id);
        assertThat(notes.get(0)).containsEntry("name", "call the client").containsEntry("remindMe", true).containsEntry("status", "NEW");

        Map<String, Object> updated = payloadOf(client.put().uri("/api/v1/task/notes")
                .bodyValue(Map.of("id", id, "name", "call the client again", "description", "about the estimate", "noteDateTime",
                        "2026-03-11T09:00:00", "remindMe", false, "status", "INPROGRESS", "createdBy", employeeId, "userTeamId", 1))
                .exchange());
        assertThat(updated).containsEntry("name", "call the client again").containsEntry("noteDateTime", "2026-03-11T09:00:00")
                .containsEntry("remindMe", false).containsEntry("modifiedBy", employeeId.intValue());

        client.put().uri("/api/v1/task/notes/{id}/COMPLETED", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.status").isEqualTo("COMPLETED");

        // Only the employee's notes of the period are listed
        client.get().uri("/api/v1/task/notes/{e}?startDate=2026-04-01T00:00:00&endDate=2026-04-30T23:59:59", employeeId).exchange()
                .expectStatus().isNotFound();
        client.get().uri("/api/v1/task/notes/-1?" + MARCH).exchange().expectStatus().isNotFound();

        client.delete().uri("/api/v1/task/notes/{id}", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        client.put().uri("/api/v1/task/notes/{id}/NEW", id).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");

        // One the database refuses (a name longer than its column) is not answered as saved
        client.post().uri("/api/v1/task/notes").bodyValue(Map.of("name", "x".repeat(300), "noteDateTime", "2026-03-10T09:00:00",
                "createdBy", employeeId)).exchange().expectStatus().is5xxServerError();
    }
}
