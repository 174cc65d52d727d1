package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static com.fs.ps.job.ProjectTest.expectError;
import static com.fs.ps.job.ProjectTest.project;
import static com.fs.ps.job.ProjectTest.task;
import static org.assertj.core.api.Assertions.assertThat;

/** J12: tasks (deliverables) of a project. */
class TaskTest extends ApiTest {

    @Test
    void taskIsCreatedReadUpdatedAndRemoved() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects").bodyValue(project(unique("Vega"), team, ownerId)).exchange()));

        Map<?, ?> created = payloadOf(api.post().uri("/api/v1/task").bodyValue(Map.of("projectId", projectId, "name", "Design",
                "taskOwner", ownerId, "createdBy", ownerId, "priority", "high", "restrictedByEmployeeIds", List.of(ownerId))).exchange());
        Long taskId = idOf(created);
        assertThat(created.get("status")).isEqualTo("NEW");
        assertThat(created.get("active")).isEqualTo(true);
        assertThat(created.get("userTeamId")).isEqualTo((int) team);

        Map<?, ?> info = payloadOf(api.get().uri("/api/v1/task/info/{id}", taskId).exchange());
        assertThat(info.get("priority")).isEqualTo("HIGH");
        assertThat(((Map<?, ?>) info.get("projectInfo")).get("id")).isEqualTo(projectId.intValue());
        assertThat(((Map<?, ?>) info.get("ownerDetails")).get("id")).isEqualTo(ownerId.intValue());

        Map<?, ?> updated = payloadOf(api.put().uri("/api/v1/task").bodyValue(Map.of("id", taskId, "projectId", projectId,
                "name", "Design 2", "taskOwner", ownerId, "createdBy", ownerId)).exchange());
        assertThat(updated.get("name")).isEqualTo("Design 2");
        assertThat(updated.get("modifiedBy")).isEqualTo(ownerId.intValue());
        assertThat(((Map<?, ?>) payloadOf(api.put().uri("/api/v1/task/status/{id}/completed", taskId).exchange())).get("status"))
                .isEqualTo("COMPLETED");
        payloadOf(api.put().uri("/api/v1/task/{id}/false", taskId).exchange());
        assertThat(((Map<?, ?>) payloadOf(api.get().uri("/api/v1/task/info/{id}", taskId).exchange())).get("active")).isEqualTo(false);

        List<Map<?, ?>> tasks = payloadOf(api.get().uri("/api/v1/task/{projectId}", projectId).exchange());
        assertThat(tasks).extracting(task -> (Object) task.get("name")).containsExactly("Design 2");
        List<Map<?, ?>> recurring = payloadOf(api.get().uri("/api/v1/task/recurring/{projectId}", projectId).exchange());
        assertThat(recurring).extracting(task -> (Object) task.get("id")).containsExactly(taskId.intValue());

        payloadOf(api.delete().uri("/api/v1/task/{id}/true", taskId).exchange());
        api.get().uri("/api/v1/task/{projectId}", projectId).exchange().expectStatus().isNotFound();
        payloadOf(api.delete().uri("/api/v1/task/{id}", taskId).exchange());
        api.get().uri("/api/v1/task/info/{id}", taskId).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void listIsFilteredByOwnerOrContributor() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        Long otherId = register(unique("owner") + "@example.com", team);
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects").bodyValue(project(unique("Lyra"), team, ownerId)).exchange()));
        Long ownedTaskId = task(api, projectId, ownerId);
        Long otherTaskId = task(api, projectId, otherId);
        Long workedTaskId = task(api, projectId, otherId);
        payloadOf(api.post().uri("/api/v1/task/activity")
                .bodyValue(Map.of("taskId", workedTaskId, "name", "work", "employeeId", ownerId, "userTeamId", team)).exchange());

        List<Map<?, ?>> all = payloadOf(api.get().uri("/api/v1/task/{projectId}", projectId).exchange());
        assertThat(all).extracting(task -> (Object) task.get("id"))
                .containsExactlyInAnyOrder(ownedTaskId.intValue(), otherTaskId.intValue(), workedTaskId.intValue());
        List<Map<?, ?>> owners = payloadOf(api.get().uri("/api/v1/task/{projectId}?employeeIds={id}", projectId, ownerId).exchange());
        assertThat(owners).extracting(task -> (Object) task.get("id"))
                .containsExactlyInAnyOrder(ownedTaskId.intValue(), workedTaskId.intValue());
        Map<?, ?> worked = owners.stream().filter(task -> task.get("id").equals(workedTaskId.intValue())).findFirst().orElseThrow();
        assertThat(worked.get("taskActivityTotalCount")).isEqualTo(1);
        assertThat(worked.get("taskActivityEmployeeIds")).isEqualTo(List.of(ownerId.intValue()));
        // A team's list holds the team's tasks, worked on by the team or not
        List<Map<?, ?>> teams = payloadOf(api.get().uri("/api/v1/task/{projectId}?userTeamIds={team}", projectId, team).exchange());
        assertThat(teams).extracting(task -> (Object) task.get("id"))
                .containsExactlyInAnyOrder(ownedTaskId.intValue(), otherTaskId.intValue(), workedTaskId.intValue());
    }

    @Test
    void missingTaskGivesTheErrorOfEachAction() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        expectError(api.put().uri("/api/v1/task").bodyValue(Map.of("id", 0, "name", "x", "taskOwner", 0)).exchange(), 404, "NOT_FOUND");
        expectError(api.put().uri("/api/v1/task/status/0/NEW").exchange(), 400, "UPDATE_FAILED");
        expectError(api.put().uri("/api/v1/task/0/true").exchange(), 400, "ACTIVATE_FAILED");
        expectError(api.delete().uri("/api/v1/task/0/true").exchange(), 400, "DELETE_FAILED");
        expectError(api.get().uri("/api/v1/task/recurring/0").exchange(), 404, "NOT_FOUND");
        // One the database refuses (a name longer than its column) is not answered as saved
        Long ownerId = register(unique("owner") + "@example.com", newTeamId());
        api.post().uri("/api/v1/task").bodyValue(Map.of("projectId", 0, "name", "x".repeat(300), "taskOwner", ownerId)).exchange()
                .expectStatus().is5xxServerError();
    }
}
