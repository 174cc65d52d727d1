package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static com.fs.ps.job.ProjectTest.expectError;
import static com.fs.ps.job.ProjectTest.project;
import static org.assertj.core.api.Assertions.assertThat;

/** J17: additional details (comments, notes, attachments) of an item, and the search of projects and tasks. */
class ItemAdditionalTest extends ApiTest {

    @Test
    void detailsAreCreatedListedUpdatedAndRemoved() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        long itemId = newTeamId();
        Long authorId = register(unique("owner") + "@example.com", newTeamId());
        Long commentId = idOf(payloadOf(api.post().uri("/api/v1/additional/item").bodyValue(Map.of("itemId", itemId,
                "type", "PROJECT", "subType", "COMMENT", "title", "Kick-off", "data", "{}", "createdBy", authorId)).exchange()));
        payloadOf(api.post().uri("/api/v1/additional/item").bodyValue(Map.of("itemId", itemId,
                "type", "PROJECT", "subType", "NOTE", "title", "Note", "createdBy", authorId)).exchange());

        List<Map<?, ?>> comments = payloadOf(api.get().uri("/api/v1/additional/item/{id}/PROJECT/COMMENT", itemId).exchange());
        assertThat(comments).extracting(item -> (Object) item.get("id")).containsExactly(commentId.intValue());
        assertThat(((Map<?, ?>) comments.get(0).get("employeeInfo")).get("id")).isEqualTo(authorId.intValue());
        api.get().uri("/api/v1/additional/item/{id}/TASK/COMMENT", itemId).exchange().expectStatus().isNotFound();

        Map<?, ?> updated = payloadOf(api.put().uri("/api/v1/additional/item").bodyValue(Map.of("id", commentId, "itemId", itemId,
                "type", "PROJECT", "subType", "COMMENT", "title", "Kick-off 2", "createdBy", authorId)).exchange());
        assertThat(updated.get("title")).isEqualTo("Kick-off 2");
        assertThat(updated.get("modifiedBy")).isEqualTo(authorId.intValue());

        payloadOf(api.delete().uri("/api/v1/additional/item/{id}", commentId).exchange());
        api.get().uri("/api/v1/additional/item/{id}/PROJECT/COMMENT", itemId).exchange().expectStatus().isNotFound();
        expectError(api.put().uri("/api/v1/additional/item").bodyValue(Map.of("id", commentId, "title", "x")).exchange(), 404, "NOT_FOUND");
    }

    @Test
    void searchFindsProjectsAndTasksByName() {
        WebTestClient api = signedIn(unique("lead") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        String term = unique("Zeta");
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects").bodyValue(project(term + " project", team, ownerId)).exchange()));
        payloadOf(api.post().uri("/api/v1/task")
                .bodyValue(Map.of("projectId", projectId, "name", term + " task", "taskOwner", ownerId, "createdBy", ownerId)).exchange());

        Map<?, ?> result = payloadOf(api.post().uri("/api/v1/additional/item/search?term={term}", term).exchange());
        assertThat((List<Map<?, ?>>) result.get("projects")).extracting(project -> (Object) project.get("id"))
                .containsExactly(projectId.intValue());
        assertThat((List<Map<?, ?>>) result.get("tasks")).extracting(task -> (Object) task.get("name")).containsExactly(term + " task");
        assertThat(((Map<?, ?>) result.get("metaData")).get("numberOfResults")).isEqualTo(2);
    }
}
