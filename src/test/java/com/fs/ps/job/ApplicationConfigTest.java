package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J5: teams are `org` configs and roles are `role` configs, in trees whose children inherit and override the root's modules. */
class ApplicationConfigTest extends ApiTest {

    private WebTestClient client;

    @BeforeEach
    void signIn() {
        client = signedIn(unique("cfg") + "@example.com");
    }

    @Test
    void organisationTreeIsBuiltAndItsTeamsInheritTheModules() {
        Long root = create(null, unique("Acme"), "org");
        update(root, Map.of("modules", Map.of("timesheet", Map.of("enabled", true, "configurations", Map.of(
                "maxHoursPerDay", Map.of("value", 10),
                "allowFutureEntry", Map.of("value", false, "locked", true))))));
        Long division = create(root, unique("Engineering"), "org");
        property(division, "category", "Division");
        Long platform = create(division, unique("Platform"), "org");
        property(platform, "category", "Team");
        Long mobile = create(division, unique("Mobile"), "org");
        property(mobile, "category", "Team");
        property(mobile, "name", "Mobile Apps");

        // the division overrides one value; the root's locked value keeps the root's value
        update(division, Map.of("modules", Map.of("timesheet", Map.of("enabled", true, "configurations", Map.of(
                "maxHoursPerDay", Map.of("value", 8, "overridden", true),
                "allowFutureEntry", Map.of("value", true, "overridden", true))))));

        client.get().uri("/api/v1/app/config/{id}/true", platform).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.category").isEqualTo("Team")
                .jsonPath("$.payload.config['%s'].modules.timesheet.configurations.maxHoursPerDay.value", platform).isEqualTo(8)
                .jsonPath("$.payload.config['%s'].modules.timesheet.configurations.maxHoursPerDay.parentValue", platform).isEqualTo(10)
                .jsonPath("$.payload.config['%s'].modules.timesheet.configurations.allowFutureEntry.value", platform).isEqualTo(false);
        assertThat(moduleConfig("/api/v1/app/config/module/{id}/timesheet", mobile))
                .isEqualTo(Map.of("maxHoursPerDay", 8, "allowFutureEntry", false));

        List<Map<String, Object>> teams = payloadOf(client.get().uri("/api/v1/app/config/allteams?includeParent=true").exchange());
        assertThat(teams).filteredOn(team -> idOf(team).equals(mobile)).singleElement()
                .satisfies(team -> {
                    assertThat(team.get("name")).isEqualTo("Mobile Apps");
                    assertThat(idOf((Map<?, ?>) team.get("parent"))).isEqualTo(division);
                });

        Long roles = create(null, unique("Roles"), "role");
        Long member = create(roles, unique("Member"), "role");
        client.get().uri("/api/v1/app/config/initialize/{id}", platform).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.id").isEqualTo(platform)
                .jsonPath("$.payload.menu.org.nodes[0].id").isEqualTo(root)
                .jsonPath("$.payload.menu.org.nodes[0].nodes[0].id").isEqualTo(division)
                .jsonPath("$.payload.menu.org.nodes[0].nodes[0].nodes.length()").isEqualTo(2)
                .jsonPath("$.payload.menu.role.nodes[0].id").isEqualTo(roles)
                .jsonPath("$.payload.menu.role.nodes[0].nodes[0].id").isEqualTo(member);
    }

    @Test
    void rolesOverrideTheRootRoleModules() {
        Long roles = create(null, unique("Roles"), "role");
        update(roles, Map.of("modules", Map.of(
                "project", Map.of("enabled", true, "configurations", Map.of(
                        "canCreate", Map.of("value", false),
                        "access", Map.of("value", Map.of("view", true, "edit", false)))),
                "report", Map.of("enabled", true, "configurations", Map.of("canDownload", Map.of("value", false))))));
        Long manager = create(roles, unique("Manager"), "role");
        update(manager, Map.of("modules", Map.of("project", Map.of("enabled", true, "configurations", Map.of(
                "canCreate", Map.of("value", true, "overridden", true),
                "access", Map.of("value", Map.of("edit", true), "overridden", true))))));
        Long member = create(roles, unique("Member"), "role");
        update(member, Map.of("modules", Map.of("report", Map.of("enabled", false))));

        // a role's map value keeps the root's keys it does not set
        assertThat(moduleConfig("/api/v1/app/config/role/{id}", manager)).isEqualTo(Map.of(
                "projectModuleEnabled", true, "canCreate", true, "access", Map.of("view", true, "edit", true),
                "reportModuleEnabled", true, "canDownload", false));
        assertThat(moduleConfig("/api/v1/app/config/role/{id}", member))
                .containsEntry("canCreate", false).containsEntry("reportModuleEnabled", false);

        List<Map<String, Object>> userRoles = payloadOf(client.get().uri("/api/v1/app/config/alluserroles").exchange());
        assertThat(userRoles).extracting(ApiTest::idOf).contains(roles, manager, member);
    }

    @Test
    void teamMovesToAnotherParentAndIsDeletedRestoredAndRemoved() {
        Long root = create(null, unique("Acme"), "org");
        update(root, Map.of("modules", Map.of("timesheet", Map.of("enabled", true,
                "configurations", Map.of("maxHoursPerDay", Map.of("value", 10))))));
        Long division = create(root, unique("Sales"), "org");
        update(division, Map.of("modules", Map.of("timesheet", Map.of("enabled", true,
                "configurations", Map.of("maxHoursPerDay", Map.of("value", 6, "overridden", true))))));
        Long team = create(division, unique("Field"), "org");
        property(team, "category", "Team");
        assertThat(moduleConfig("/api/v1/app/config/module/{id}/timesheet", team)).containsEntry("maxHoursPerDay", 6);

        property(team, "parent", root.toString());
        assertThat(moduleConfig("/api/v1/app/config/module/{id}/timesheet", team)).containsEntry("maxHoursPerDay", 10);

        client.delete().uri("/api/v1/app/config/{id}/true", team).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        assertThat(teamIds()).doesNotContain(team);
        client.delete().uri("/api/v1/app/config/{id}/false", team).exchange().expectStatus().isOk();
        assertThat(teamIds()).contains(team);

        client.delete().uri("/api/v1/app/config/{id}", team).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        assertThat(teamIds()).doesNotContain(team);
        client.delete().uri("/api/v1/app/config/{id}/true", team).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.error[0].code").isEqualTo("DELETE_FAILED");
    }

    @Test
    void teamsAreGroupedByTheirParent() {
        Long root = create(null, unique("Acme"), "org");
        Long division = create(root, unique("Support"), "org");
        Long first = create(division, unique("Desk"), "org");
        property(first, "category", "Team");
        Long second = create(division, unique("Phone"), "org");
        property(second, "category", "Team");

        List<Map<String, Object>> groups = payloadOf(client.get().uri("/api/v1/app/config/allteams/groupbyparent").exchange());
        assertThat(groups).filteredOn(group -> idOf(group).equals(division)).singleElement()
                .satisfies(group -> assertThat((List<Map<String, Object>>) group.get("nodes"))
                        .extracting(ApiTest::idOf).containsExactlyInAnyOrder(first, second));
    }

    @Test
    void modulesWithoutConfigurationsAreRead() {
        Long roles = create(null, unique("Roles"), "role");
        update(roles, Map.of("modules", Map.of("board", Map.of("enabled", true))));
        assertThat(moduleConfig("/api/v1/app/config/role/{id}", roles)).isEqualTo(Map.of("boardModuleEnabled", true));

        Long root = create(null, unique("Acme"), "org");
        update(root, Map.of("modules", Map.of("board", Map.of("enabled", true, "locked", true))));
        Long team = create(root, unique("Boards"), "org");
        client.get().uri("/api/v1/app/config/{id}/true", team).exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.payload.config['%s'].modules.board.parentLocked", team).isEqualTo(true);
    }

    private Long create(Long parentId, String name, String type) {
        Map<?, ?> config = payloadOf(client.post()
                .uri(uri -> uri.path("/api/v1/app/config").queryParamIfPresent("parentId", Optional.ofNullable(parentId))
                        .queryParam("name", name).queryParam("type", type).build())
                .exchange());
        return idOf(config);
    }

    private void property(Long configId, String propertyName, String propertyValue) {
        client.put().uri("/api/v1/app/config/{id}/{name}?propertyValue={value}", configId, propertyName, propertyValue)
                .exchange().expectStatus().isOk();
    }

    private void update(Long configId, Map<String, Object> config) {
        client.put().uri("/api/v1/app/config/{id}", configId).bodyValue(config)
                .exchange().expectStatus().isOk().expectBody().jsonPath("$.payload.id").isEqualTo(configId);
    }

    private Map<String, Object> moduleConfig(String uri, Long configId) {
        List<Map<String, Object>> values = payloadOf(client.get().uri(uri, configId).exchange());
        return values.stream().collect(Collectors.toMap(value -> (String) value.get("name"), value -> value.get("value")));
    }

    private List<Long> teamIds() {
        List<Map<String, Object>> teams = payloadOf(client.get().uri("/api/v1/app/config/allteams?includeParent=false").exchange());
        return teams.stream().map(ApiTest::idOf).collect(Collectors.toList());
    }
}
