package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J18: report and item schedules. */
class ScheduleTest extends ApiTest {

    // Yearly, and ending within the hour: a schedule left behind is removed on its first run, never run
    private static final String YEARLY = "0 0 6 1 1 *";

    @Test
    void itemScheduleIsCreatedReadUpdatedDeactivatedAndRemoved() {
        WebTestClient client = signedIn(unique("sam") + "@example.com");
        long team = randomId();
        long taskId = randomId();

        Map<String, Object> body = Map.of("name", "Weekly check", "itemId", taskId, "cronValue", YEARLY,
                "cronString", "Every first of January", "scheduleType", "ITEM_RECURRING", "enabled", true,
                "endDate", LocalDateTime.now().plusHours(1).withNano(0).toString(), "userTeamId", team,
                "toList", List.of("lead@example.com"), "recurringInfo", Map.of("type", "TASK", "childItemsTobeRecurrent", List.of(7)));
        Map<?, ?> created = payloadOf(client.post().uri("/api/v1/schedule/item").bodyValue(body).exchange());
        Long id = idOf(created);
        LocalDateTime nextRun = LocalDateTime.parse((String) created.get("nextRun"));
        assertThat(nextRun).isAfter(LocalDateTime.now());
        assertThat(nextRun.toString()).endsWith("-01-01T06:00");

        List<Map<?, ?>> byItem = payloadOf(client.get().uri("/api/v1/schedule/ITEM_RECURRING/{itemId}", taskId).exchange());
        assertThat(byItem).singleElement().satisfies(schedule -> {
            assertThat(idOf(schedule)).isEqualTo(id);
            assertThat(schedule.get("toList")).isEqualTo(List.of("lead@example.com"));
            assertThat(schedule.get("recurringInfo")).isEqualTo(Map.of("type", "TASK", "childItemsTobeRecurrent", List.of(7)));
        });

        Map<String, Object> update = new HashMap<>(body);
        update.putAll(Map.of("id", id, "name", "Weekly review", "toList", List.of("a@example.com", "b@example.com")));
        client.put().uri("/api/v1/schedule/item").bodyValue(update).exchange().expectStatus().isOk();
        client.put().uri("/api/v1/schedule/{id}/false", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);

        List<Map<?, ?>> byTeam = payloadOf(client.get().uri("/api/v1/schedule/ITEM_RECURRING?userTeamIds={team}", team).exchange());
        assertThat(byTeam).singleElement().satisfies(schedule -> {
            assertThat(schedule.get("name")).isEqualTo("Weekly review");
            assertThat(schedule.get("toList")).isEqualTo(List.of("a@example.com", "b@example.com"));
            assertThat(schedule.get("enabled")).isEqualTo(false);
        });

        client.delete().uri("/api/v1/schedule/{id}", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/schedule/ITEM_RECURRING/{itemId}", taskId).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void reportScheduleKeepsItsReportTypeAndIsListedByType() {
        WebTestClient client = signedIn(unique("rae") + "@example.com");
        long team = randomId();

        Map<String, Object> body = Map.of("name", "Utilization", "cronValue", YEARLY, "scheduleType", "REPORT",
                "enabled", true, "endDate", LocalDateTime.now().plusHours(1).withNano(0).toString(), "userTeamId", team,
                "subject", "Utilization report", "toList", List.of("boss@example.com"),
                "recurringInfo", Map.of("reportType", "EMPLOYEE_UTILIZATION"));
        Long id = idOf(payloadOf(client.post().uri("/api/v1/schedule/report").bodyValue(body).exchange()));

        Map<String, Object> update = new HashMap<>(body);
        update.putAll(Map.of("id", id, "recurringInfo", Map.of("reportType", "WEEKLY_PROJECT_HOURS")));
        client.put().uri("/api/v1/schedule/report").bodyValue(update).exchange().expectStatus().isOk();

        List<Map<?, ?>> reports = payloadOf(client.get().uri("/api/v1/schedule/REPORT?userTeamIds={team}", team).exchange());
        assertThat(reports).singleElement().satisfies(schedule -> {
            assertThat(idOf(schedule)).isEqualTo(id);
            assertThat(schedule.get("subject")).isEqualTo("Utilization report");
            assertThat(schedule.get("recurringInfo")).isEqualTo(Map.of("reportType", "WEEKLY_PROJECT_HOURS"));
        });
        client.get().uri("/api/v1/schedule/ITEM_RECURRING?userTeamIds={team}", team).exchange().expectStatus().isNotFound();

        client.delete().uri("/api/v1/schedule/{id}", id).exchange().expectStatus().isOk();
    }

    @Test
    void unknownSchedulesAreRefused() {
        WebTestClient client = signedIn(unique("uma") + "@example.com");

        client.put().uri("/api/v1/schedule/item")
                .bodyValue(Map.of("id", randomId(), "name", "Ghost", "cronValue", YEARLY, "scheduleType", "ITEM_RECURRING"))
                .exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.put().uri("/api/v1/schedule/{id}/true", randomId()).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("SCHEDULE_ENABLE_FAILED");
    }

    private static long randomId() {
        return ThreadLocalRandom.current().nextLong(100_000_000, Integer.MAX_VALUE);
    }
}
