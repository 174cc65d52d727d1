package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J8: invoices. */
class InvoiceTest extends ApiTest {

    @Test
    void invoiceIsCreatedReadListedAndRemoved() {
        WebTestClient client = signedIn(unique("sales") + "@example.com");
        String name = unique("INV");
        Long id = create(client, name);
        Long kept = create(client, unique("INV"));

        client.get().uri("/api/v1/accounts/invoice/{id}", id).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.name").isEqualTo(name)
                .jsonPath("$.payload.numberOfUsers").isEqualTo(5)
                .jsonPath("$.payload.totalAmount").isEqualTo(1250.5)
                .jsonPath("$.payload.invoiceDateTime").isEqualTo("2026-12-01T10:00:00")
                .jsonPath("$.payload.status").isEqualTo("DUE");

        // list/{howmany} gives at most that many
        assertThat((List<?>) payloadOf(client.get().uri("/api/v1/accounts/invoice/list/1").exchange())).hasSize(1);
        assertThat(listedIds(client)).contains(id, kept);

        client.delete().uri("/api/v1/accounts/invoice/{id}", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        assertThat(listedIds(client)).contains(kept).doesNotContain(id);
    }

    private static Long create(WebTestClient client, String name) {
        return idOf(payloadOf(client.post().uri("/api/v1/accounts/invoice")
                .bodyValue(Map.of("name", name, "description", "December", "numberOfUsers", 5, "totalAmount", 1250.5,
                        "invoiceDateTime", "2026-12-01T10:00:00", "status", "DUE", "createdBy", 5))
                .exchange()));
    }

    private static List<Long> listedIds(WebTestClient client) {
        List<Map<?, ?>> invoices = payloadOf(client.get().uri("/api/v1/accounts/invoice/list/{n}", Integer.MAX_VALUE).exchange());
        return invoices.stream().map(ApiTest::idOf).toList();
    }
}
