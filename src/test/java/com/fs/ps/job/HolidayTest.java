package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J6: holidays are created, listed by date range, updated and removed. */
class HolidayTest extends ApiTest {

    private WebTestClient client;

    // a year of its own, so that the date range holds only this test's holidays
    private final int year = ThreadLocalRandom.current().nextInt(2200, 9000);

    @BeforeEach
    void signIn() {
        client = signedIn(unique("holiday") + "@example.com");
    }

    @Test
    void holidaysAreCreatedListedUpdatedAndRemoved() {
        Long newYear = idOf(payloadOf(client.post().uri("/api/v1/app/config/holiday")
                .bodyValue(Map.of("name", "New Year", "description", "Office closed", "holidayDate", year + "-01-01T00:00:00",
                        "locations", List.of("Chennai", "Pune"), "createdBy", 7, "userTeamId", 1))
                .exchange()));
        Long pongal = idOf(payloadOf(client.post().uri("/api/v1/app/config/holiday")
                .bodyValue(Map.of("name", "Pongal", "holidayDate", year + "-01-15T00:00:00", "locations", List.of("Chennai")))
                .exchange()));
        Long republicDay = idOf(payloadOf(client.post().uri("/api/v1/app/config/holiday")
                .bodyValue(Map.of("name", "Republic Day", "holidayDate", year + "-02-26T00:00:00"))
                .exchange()));

        // January holds the first two; February's holiday lies outside the range
        List<Map<String, Object>> january = january();
        assertThat(january).extracting(ApiTest::idOf).containsExactlyInAnyOrder(newYear, pongal);
        assertThat(january).filteredOn(holiday -> idOf(holiday).equals(newYear)).singleElement()
                .satisfies(holiday -> {
                    assertThat(holiday.get("holidayDate")).isEqualTo(year + "-01-01T00:00:00");
                    assertThat(holiday.get("locations")).isEqualTo(List.of("Chennai", "Pune"));
                    assertThat(holiday.get("createdBy")).isEqualTo(7);
                });

        client.put().uri("/api/v1/app/config/holiday")
                .bodyValue(Map.of("id", pongal, "name", "Thai Pongal", "holidayDate", year + "-01-14T00:00:00",
                        "locations", List.of("Chennai", "Madurai"), "createdBy", 8))
                .exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.name").isEqualTo("Thai Pongal")
                .jsonPath("$.payload.modifiedBy").isEqualTo(8);
        assertThat(january()).filteredOn(holiday -> idOf(holiday).equals(pongal)).singleElement()
                .satisfies(holiday -> {
                    assertThat(holiday.get("holidayDate")).isEqualTo(year + "-01-14T00:00:00");
                    assertThat(holiday.get("locations")).isEqualTo(List.of("Chennai", "Madurai"));
                });

        for (Long holidayId : List.of(newYear, pongal, republicDay)) {
            client.delete().uri("/api/v1/app/config/holiday/{id}", holidayId).exchange()
                    .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        }
        // an empty range is NOT_FOUND
        listJanuary().expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void updateOfAnUnknownHolidayIsNotFound() {
        client.put().uri("/api/v1/app/config/holiday")
                .bodyValue(Map.of("id", Integer.MAX_VALUE, "name", "Nothing", "holidayDate", year + "-03-01T00:00:00"))
                .exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    private List<Map<String, Object>> january() {
        return payloadOf(listJanuary());
    }

    private WebTestClient.ResponseSpec listJanuary() {
        return client.get().uri("/api/v1/app/config/holiday?startDate={start}&endDate={end}",
                year + "-01-01T00:00:00", year + "-01-31T23:59:59").exchange();
    }
}
