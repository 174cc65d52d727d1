package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J10: purchase orders, and the e-mails about them. */
class PurchaseOrderTest extends ApiTest {

    private WebTestClient client;

    @BeforeEach
    void signIn() {
        client = signedIn(unique("sales") + "@example.com");
    }

    @Test
    void purchaseOrderIsCreatedUpdatedReadAndItsCreatorIsTold() {
        long team = newTeamId();
        String creatorEmail = unique("po") + "@example.com";
        Long creator = register(creatorEmail, team);
        String name = unique("PO Coffee");

        Map<?, ?> created = payloadOf(client.post().uri("/api/v1/purchaseorder")
                .bodyValue(body(name, team, creator, Map.of("type", "BILLABLE", "priority", "HIGH", "owner", creator,
                        "estStartTime", "2030-01-10T00:00:00", "estCompletionTime", "2030-01-20T00:00:00", "currency", "USD")))
                .exchange());
        Long id = idOf(created);
        assertThat(created.get("status")).isEqualTo("NEW");
        assertThat(mailTo(creatorEmail, "New Purchase Order has been created"))
                .contains("Purchase order: " + name, "Status: NEW", "/project/purchaseorder/" + id);

        client.put().uri("/api/v1/purchaseorder")
                .bodyValue(body(name + " v2", team, creator, Map.of("id", id, "priority", "low", "owner", creator)))
                .exchange().expectStatus().isOk();
        assertThat(mailTo(creatorEmail, "Purchase Order has been updated")).contains(name + " v2");

        client.get().uri("/api/v1/purchaseorder/{id}", id).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.name").isEqualTo(name + " v2")
                .jsonPath("$.payload.priority").isEqualTo("LOW")
                .jsonPath("$.payload.status").isEqualTo("NEW")
                .jsonPath("$.payload.ownerDetails.name").isEqualTo("Test " + creatorEmail)
                .jsonPath("$.payload.updatedByDetails.id").isEqualTo(creator.intValue());

        client.put().uri("/api/v1/purchaseorder/status/{id}/inprogress", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.status").isEqualTo("INPROGRESS");
        assertThat(mailTo(creatorEmail, "Purchase Order status has been updated")).contains("Status: INPROGRESS");
    }

    @Test
    void listAndSearchFindTheTeamsPurchaseOrdersAndLeaveOutArchivedAndDeletedOnes() {
        long team = newTeamId();
        long includedTeam = newTeamId();
        String number = unique("PO");
        Long id = idOf(payloadOf(client.post().uri("/api/v1/purchaseorder")
                .bodyValue(body(unique("Tea"), team, 5L, Map.of("purchaseOrderNumber", number, "includedUserTeamIds", List.of(includedTeam),
                        "estStartTime", "2030-01-10T00:00:00", "estCompletionTime", "2030-01-20T00:00:00")))
                .exchange()));

        // Without dates the list holds the purchase orders in progress only
        client.get().uri("/api/v1/purchaseorder?userTeamIds={team}", team).exchange().expectStatus().isNotFound();
        client.put().uri("/api/v1/purchaseorder/status/{id}/inprogress", id).exchange().expectStatus().isOk();

        // Own team, included team, or both at once: the purchase order comes once
        assertThat(idsOf(client.get().uri("/api/v1/purchaseorder?userTeamIds={team}", team))).containsExactly(id);
        assertThat(idsOf(client.get().uri("/api/v1/purchaseorder?userTeamIds={team}", includedTeam))).containsExactly(id);
        assertThat(idsOf(client.get().uri("/api/v1/purchaseorder?userTeamIds={a},{b}", team, includedTeam))).containsExactly(id);
        assertThat(idsOf(client.get().uri("/api/v1/purchaseorder?userTeamIds={team}&startDate=2030-01-15T00:00:00&endDate=2030-01-16T00:00:00", team)))
                .containsExactly(id);
        client.get().uri("/api/v1/purchaseorder?userTeamIds={team}&startDate=2031-01-01T00:00:00&endDate=2031-01-02T00:00:00", team)
                .exchange().expectStatus().isNotFound();

        assertThat(idsOf(search(number, team, includedTeam))).containsExactly(id);

        client.put().uri("/api/v1/purchaseorder/{id}/true", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/purchaseorder?userTeamIds={team}", team).exchange().expectStatus().isNotFound();
        assertThat(idsOf(search(number, team))).containsExactly(id);

        client.delete().uri("/api/v1/purchaseorder/{id}/true", id).exchange().expectStatus().isOk();
        search(number, team).exchange().expectStatus().isNotFound();
        client.get().uri("/api/v1/purchaseorder/{id}", id).exchange().expectBody().jsonPath("$.payload.deleted").isEqualTo(true);

        client.delete().uri("/api/v1/purchaseorder/{id}", id).exchange().expectStatus().isOk();
        client.get().uri("/api/v1/purchaseorder/{id}", id).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void unknownPurchaseOrdersAreRefused() {
        long unknown = Integer.MAX_VALUE;
        client.put().uri("/api/v1/purchaseorder").bodyValue(Map.of("id", unknown, "name", "Nothing"))
                .exchange().expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.put().uri("/api/v1/purchaseorder/status/{id}/new", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("UPDATE_FAILED");
        client.put().uri("/api/v1/purchaseorder/{id}/true", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("ARCHIVED_FAILED");
        client.delete().uri("/api/v1/purchaseorder/{id}/true", unknown).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("DELETE_FAILED");
    }

    private static Map<String, Object> body(String name, long team, Long creator, Map<String, Object> fields) {
        Map<String, Object> body = new HashMap<>(Map.of("name", name, "userTeamId", team, "createdBy", creator));
        body.putAll(fields);
        return body;
    }

    private WebTestClient.RequestHeadersSpec<?> search(String term, long... teams) {
        String teamIds = Arrays.stream(teams).mapToObj(String::valueOf).collect(Collectors.joining(","));
        return client.post().uri("/api/v1/purchaseorder/search?userTeamIds={teams}", teamIds)
                .bodyValue(Map.of("searchField", "name", "searchTerm", term));
    }

    private static List<Long> idsOf(WebTestClient.RequestHeadersSpec<?> request) {
        List<Map<?, ?>> purchaseOrders = payloadOf(request.exchange());
        return purchaseOrders.stream().map(ApiTest::idOf).toList();
    }
}
