package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J7: accounts, with the teams and clients under them. */
class AccountsTest extends ApiTest {

    private WebTestClient client;

    @BeforeEach
    void signIn() {
        client = signedIn(unique("sales") + "@example.com");
    }

    @Test
    void accountIsCreatedUpdatedListedWithItsTeamsAndClientsDeletedAndRemoved() {
        long team = newTeamId();
        Long accountId = create("ACCOUNT", unique("Acme"), List.of(team), null);
        Long teamId = create("TEAM", unique("Acme team"), List.of(team), List.of(accountId));
        Long clientId = create("CLIENT", unique("Acme client"), List.of(team), List.of(accountId));

        Map<?, ?> updated = payloadOf(client.put().uri("/api/v1/accounts")
                .bodyValue(Map.of("id", accountId, "name", "Acme Ltd", "type", "ACCOUNT", "poc", "Jim",
                        "allowOnlyForUserTeams", List.of(team), "userTeamId", team, "createdBy", 5))
                .exchange());
        assertThat(updated.get("name")).isEqualTo("Acme Ltd");
        assertThat(updated.get("modifiedBy")).isEqualTo(5);

        // Accounts come at the top, their teams and clients under them
        List<Map<?, ?>> accounts = payloadOf(client.get().uri("/api/v1/accounts/list?userTeamIds={team}", team).exchange());
        assertThat(accounts).singleElement().satisfies(account -> {
            assertThat(idOf(account)).isEqualTo(accountId);
            assertThat(account.get("poc")).isEqualTo("Jim");
            assertThat(idsOf((List<Map<?, ?>>) account.get("teams"))).containsExactly(teamId);
            assertThat(idsOf((List<Map<?, ?>>) account.get("clients"))).containsExactly(clientId);
        });
        assertThat(idsOf(payloadOf(client.get().uri("/api/v1/accounts/list/all").exchange()))).contains(accountId);

        client.delete().uri("/api/v1/accounts/{id}/true", teamId).exchange().expectStatus().isOk();
        accounts = payloadOf(client.get().uri("/api/v1/accounts/list?userTeamIds={team}", team).exchange());
        assertThat(accounts.get(0).get("teams")).isNull();

        client.delete().uri("/api/v1/accounts/{id}", accountId).exchange().expectStatus().isOk();
        assertThat(idsOf(payloadOf(client.get().uri("/api/v1/accounts/list/all").exchange()))).doesNotContain(accountId);
        client.get().uri("/api/v1/accounts/list?userTeamIds={team}", team).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void listOfSeveralTeamsGivesEachAccountOnce() {
        long team1 = newTeamId();
        long team2 = newTeamId();
        Long first = create("ACCOUNT", unique("First"), List.of(team1), null);
        Long shared = create("ACCOUNT", unique("Shared"), List.of(team1, team2), null);
        Long second = create("ACCOUNT", unique("Second"), List.of(team2), null);

        assertThat(idsOf(payloadOf(client.get().uri("/api/v1/accounts/list?userTeamIds={a},{b}", team1, team2).exchange())))
                .containsExactlyInAnyOrder(first, shared, second);
    }

    @Test
    void subAccountsFollowParentTeamAndTypeFiltersAndTeamsAreAttachedAndDetached() {
        long team = newTeamId();
        long otherTeam = newTeamId();
        Long accountId = create("ACCOUNT", unique("Parent"), List.of(team), null);
        Long ownTeam = create("TEAM", unique("Own"), List.of(team), List.of(accountId));
        Long looseTeam = create("TEAM", unique("Loose"), List.of(otherTeam), null);
        Long otherClient = create("CLIENT", unique("Other"), List.of(otherTeam), List.of(accountId));

        // under the parent, or of the type without a parent
        assertThat(subAccounts(accountId, team, false, false, false)).contains(ownTeam, looseTeam, otherClient);
        // ... and allowed for the team
        assertThat(subAccounts(accountId, team, false, false, true)).contains(ownTeam).doesNotContain(looseTeam, otherClient);
        // ... and not allowed for the team
        assertThat(subAccounts(accountId, team, true, false, false)).contains(looseTeam, otherClient).doesNotContain(ownTeam);
        // every item of the type not yet under the parent for the team
        assertThat(subAccounts(accountId, team, true, true, false)).contains(looseTeam).doesNotContain(ownTeam, otherClient);

        Map<?, ?> attached = payloadOf(client.put().uri("/api/v1/accounts/{id}/{team}/{parent}", looseTeam, team, accountId).exchange());
        assertThat((List<Integer>) attached.get("allowOnlyForUserTeams")).containsExactly((int) otherTeam, (int) team);
        assertThat((List<Integer>) attached.get("parentItems")).containsExactly(accountId.intValue());
        assertThat(subAccounts(accountId, team, false, false, true)).contains(ownTeam, looseTeam);

        Map<?, ?> detached = payloadOf(client.put().uri("/api/v1/accounts/detach/{id}/{team}/{parent}", looseTeam, team, accountId).exchange());
        assertThat((List<Integer>) detached.get("allowOnlyForUserTeams")).containsExactly((int) otherTeam);
        assertThat((List<?>) detached.get("parentItems")).isEmpty();
        assertThat(subAccounts(accountId, team, false, false, true)).doesNotContain(looseTeam);
    }

    @Test
    void unknownAccountsAreNotFound() {
        long unknown = Integer.MAX_VALUE;
        client.put().uri("/api/v1/accounts").bodyValue(Map.of("id", unknown, "name", "Nobody", "type", "ACCOUNT"))
                .exchange().expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.delete().uri("/api/v1/accounts/{id}/true", unknown)
                .exchange().expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        client.get().uri("/api/v1/accounts/sub/{id}?userTeamIds={team}&type=TEAM&excludeUserTeams=false&isAll=false&onlyForUserTeams=true",
                unknown, newTeamId()).exchange().expectStatus().isNotFound();
    }

    private Long create(String type, String name, List<Long> teams, List<Long> parents) {
        Map<String, Object> body = new HashMap<>(Map.of("name", name, "type", type, "itemType", type,
                "allowOnlyForUserTeams", teams, "userTeamId", teams.get(0), "createdBy", 5));
        if (parents != null) {
            body.put("parentItems", parents);
        }
        Map<?, ?> account = payloadOf(client.post().uri("/api/v1/accounts").bodyValue(body).exchange());
        assertThat(account.get("name")).isEqualTo(name);
        return idOf(account);
    }

    private List<Long> subAccounts(Long parentId, long team, boolean excludeUserTeams, boolean isAll, boolean onlyForUserTeams) {
        return idsOf(payloadOf(client.get().uri("/api/v1/accounts/sub/{parent}?userTeamIds={team}&type=TEAM"
                        + "&excludeUserTeams={exclude}&isAll={all}&onlyForUserTeams={only}",
                parentId, team, excludeUserTeams, isAll, onlyForUserTeams).exchange()));
    }

    private static List<Long> idsOf(List<Map<?, ?>> items) {
        return items == null ? List.of() : items.stream().map(ApiTest::idOf).toList();
    }
}
