package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J9: bid requests, and the e-mails about them. */
class BidRequestTest extends ApiTest {

    private WebTestClient client;

    @BeforeEach
    void signIn() {
        client = signedIn(unique("sales") + "@example.com");
    }

    @Test
    void bidRequestIsCreatedUpdatedReadListedAndItsCreatorIsTold() {
        long team = newTeamId();
        String creatorEmail = unique("bid") + "@example.com";
        Long creator = register(creatorEmail, team);
        String studyName = unique("Coffee habits");

        Map<?, ?> created = payloadOf(client.post().uri("/api/v1/bidrequest")
                .bodyValue(Map.of("studyName", studyName, "objective", "Understand coffee", "bidRequestOwner", creator,
                        "kindOfStudies", List.of("U&A", "Tracking"), "typeData", Map.of("mode", "cawi"),
                        "countriesData", Map.of("US", Map.of("n", 300)), "includedUserTeamIds", List.of(team),
                        "numberOfOes", 3, "userTeamId", team, "createdBy", creator))
                .exchange());
        Long id = idOf(created);
        assertThat(created.get("status")).isEqualTo("NEW");
        assertThat(mailTo(creatorEmail, "New Bid Request has been created"))
                .contains("Bid request: " + studyName, "Status: NEW", "/sales/bidrequest/" + id);

        Map<?, ?> updated = payloadOf(client.put().uri("/api/v1/bidrequest")
                .bodyValue(Map.of("id", id, "studyName", studyName + " v2", "objective", "Understand tea", "bidRequestOwner", creator,
                        "priority", "HIGH", "userTeamId", team, "createdBy", creator))
                .exchange());
        assertThat(updated.get("objective")).isEqualTo("Understand tea");
        assertThat(mailTo(creatorEmail, "Bid Request has been updated")).contains(studyName + " v2");

        client.get().uri("/api/v1/bidrequest/{id}", id).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.studyName").isEqualTo(studyName + " v2")
                .jsonPath("$.payload.priority").isEqualTo("HIGH")
                .jsonPath("$.payload.createdBy").isEqualTo(creator.intValue())
                .jsonPath("$.payload.ownerDetails.name").isEqualTo("Test " + creatorEmail)
                .jsonPath("$.payload.updatedByDetails.id").isEqualTo(creator.intValue());

        assertThat(idsOf("/api/v1/bidrequest?userTeamIds={team}", team)).containsExactly(id);
        assertThat(idsOf("/api/v1/bidrequest?employeeIds={employee}", creator)).containsExactly(id);
    }

    @Test
    void statusArchiveDeleteAndRemoveChangeTheBidRequest() {
        long team = newTeamId();
        String creatorEmail = unique("bid") + "@example.com";
        Long creator = register(creatorEmail, team);
        Long id = idOf(payloadOf(client.post().uri("/api/v1/bidrequest")
                .bodyValue(Map.of("studyName", unique("Tea"), "userTeamId", team, "createdBy", creator))
                .exchange()));

        client.put().uri("/api/v1/bidrequest/status/{id}/inprogress", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.status").isEqualTo("INPROGRESS");
        assertThat(mailTo(creatorEmail, "Bid Request Status has been updated")).contains("Status: INPROGRESS");

        client.put().uri("/api/v1/bidrequest/{id}/true", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/bidrequest/{id}", id).exchange().expectBody().jsonPath("$.payload.archived").isEqualTo(true);

        client.delete().uri("/api/v1/bidrequest/{id}/true", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/bidrequest/{id}", id).exchange().expectBody()
                .jsonPath("$.payload.deleted").isEqualTo(true)
                .jsonPath("$.payload.status").isEqualTo("INPROGRESS");

        client.delete().uri("/api/v1/bidrequest/{id}", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/bidrequest/{id}", id).exchange().expectStatus().isNotFound();
        client.get().uri("/api/v1/bidrequest?userTeamIds={team}", team).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void unknownBidRequestsAreRefused() {
        long unknown = Integer.MAX_VALUE;
        client.put().uri("/api/v1/bidrequest").bodyValue(Map.of("id", unknown, "studyName", "Nothing"))
                .exchange().expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.put().uri("/api/v1/bidrequest/status/{id}/new", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("STATUS_UPDATE_FAILED");
        client.put().uri("/api/v1/bidrequest/{id}/true", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("ARCHIVED_FAILED");
        client.delete().uri("/api/v1/bidrequest/{id}/true", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("DELETE_FAILED");
    }

    private List<Long> idsOf(String uri, Object... variables) {
        List<Map<?, ?>> bidRequests = payloadOf(client.get().uri(uri, variables).exchange());
        return bidRequests.stream().map(ApiTest::idOf).toList();
    }
}
