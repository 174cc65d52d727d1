package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J4: attendance is marked once a day, listed by employee and by team over whole days, and deleted. */
class AttendanceTest extends ApiTest {

    @Test
    void attendanceIsMarkedOncePerDayListedAndDeleted() {
        long team = newTeamId();
        String email = unique("att") + "@example.com";
        Long employeeId = idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Attendee", "email", email, "userTeamId", team))
                .exchange()));
        WebTestClient client = signedIn(email);

        Map<?, ?> morning = mark(client, employeeId, "2021-03-04T09:15:00");
        assertThat(morning.get("markDate")).isEqualTo("2021-03-04");
        assertThat(((Number) morning.get("userTeamId")).intValue()).isEqualTo(team);
        // A second mark on the same day gives back the day's attendance
        assertThat(idOf(mark(client, employeeId, "2021-03-04T18:40:00"))).isEqualTo(idOf(morning));
        Long nextDay = idOf(mark(client, employeeId, "2021-03-05T08:00:00"));
        assertThat(nextDay).isNotEqualTo(idOf(morning));

        // The end date counts as a whole day
        assertThat(ids(client.get().uri("/api/v1/employees/attendance/{id}?startDate=2021-03-01T00:00:00&endDate=2021-03-04T00:00:00",
                employeeId).exchange())).containsExactly(idOf(morning));
        assertThat(ids(client.get().uri("/api/v1/employees/attendance?userTeamIds={team}&startDate=2021-03-01T00:00:00&endDate=2021-03-31T00:00:00",
                team).exchange())).containsExactlyInAnyOrder(idOf(morning), nextDay);

        client.delete().uri("/api/v1/employees/attendance/{id}", idOf(morning)).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        assertThat(ids(client.get().uri("/api/v1/employees/attendance/{id}?startDate=2021-03-01T00:00:00&endDate=2021-03-31T00:00:00",
                employeeId).exchange())).containsExactly(nextDay);
    }

    private static Map<?, ?> mark(WebTestClient client, Long employeeId, String date) {
        return payloadOf(client.put().uri("/api/v1/employees/attendance/{id}?date={date}", employeeId, date).exchange());
    }

    private static List<Long> ids(WebTestClient.ResponseSpec response) {
        List<Map<?, ?>> items = payloadOf(response);
        return items.stream().map(ApiTest::idOf).toList();
    }
}
