package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static com.fs.ps.job.ProjectTest.expectError;
import static org.assertj.core.api.Assertions.assertThat;

/** J16: task boards, listed for the employees on them or for their team. */
class TaskBoardTest extends ApiTest {

    @Test
    void boardIsCreatedListedUpdatedActivatedAndRemoved() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        long team = newTeamId();
        long ann = newTeamId();
        long bob = ann + 1;
        Long boardId = idOf(payloadOf(api.post().uri("/api/v1/taskboard").bodyValue(Map.of("name", "Sprint", "userTeamId", team,
                "createdBy", 1, "employeeMapInfo", Map.of("employees", Map.of(String.valueOf(ann), "Ann")))).exchange()));

        assertThat(ids(payloadOf(api.get().uri("/api/v1/taskboard?employeeId={id}", ann).exchange()))).containsExactly(boardId.intValue());
        assertThat(ids(payloadOf(api.get().uri("/api/v1/taskboard?userTeamIds={team}", team).exchange()))).containsExactly(boardId.intValue());
        api.get().uri("/api/v1/taskboard?employeeId={id}", bob).exchange().expectStatus().isNotFound();

        Map<?, ?> updated = payloadOf(api.put().uri("/api/v1/taskboard").bodyValue(Map.of("id", boardId, "name", "Sprint 2",
                "userTeamId", team, "createdBy", 1, "employeeMapInfo", Map.of("employees", Map.of(String.valueOf(bob), "Bob")))).exchange());
        assertThat(updated.get("name")).isEqualTo("Sprint 2");
        api.get().uri("/api/v1/taskboard?employeeId={id}", ann).exchange().expectStatus().isNotFound();

        payloadOf(api.put().uri("/api/v1/taskboard/{id}/true", boardId).exchange());
        List<Map<?, ?>> bobs = payloadOf(api.get().uri("/api/v1/taskboard?employeeId={id}", bob).exchange());
        assertThat(bobs.get(0).get("active")).isEqualTo(true);
        assertThat(bobs.get(0).get("employeeMapInfo")).isEqualTo(Map.of("employees", Map.of(String.valueOf(bob), "Bob")));

        payloadOf(api.delete().uri("/api/v1/taskboard/{id}", boardId).exchange());
        api.get().uri("/api/v1/taskboard?employeeId={id}", bob).exchange().expectStatus().isNotFound();
        expectError(api.put().uri("/api/v1/taskboard/{id}/true", boardId).exchange(), 400, "ACTIVATE_FAILED");
        expectError(api.put().uri("/api/v1/taskboard").bodyValue(Map.of("id", boardId, "employeeMapInfo", Map.of())).exchange(),
                404, "NOT_FOUND");
    }

    private static List<Object> ids(List<Map<?, ?>> boards) {
        return boards.stream().map(board -> (Object) board.get("id")).toList();
    }
}
