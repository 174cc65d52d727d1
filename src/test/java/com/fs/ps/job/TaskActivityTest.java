package com.fs.ps.job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J13: task activities are planned, updated, worked on (status, pause, play), completed, listed and deleted. */
class TaskActivityTest extends TaskActivityFixtures {

    private static final String WEEK = "startDate=2026-03-02T00:00:00&endDate=2026-03-08T00:00:00";

    @BeforeEach
    void setUp() {
        newEmployeeWithTask();
    }

    @Test
    void activityIsCreatedUpdatedListedAndDeleted() {
        Map<String, Object> created = newActivity("design", "2026-03-03T10:00:00", 120);
        Long id = idOf(created);
        assertThat(created.get("status")).isEqualTo("ASSIGNED");

        Map<String, Object> update = activity("design review", "2026-03-03T11:00:00", 60);
        update.put("id", id);
        client.put().uri("/api/v1/task/activity").bodyValue(update).exchange().expectStatus().isOk();
        Map<?, ?> info = payloadOf(client.get().uri("/api/v1/task/activity/{id}", id).exchange());
        assertThat(info.get("name")).isEqualTo("design review");
        assertThat(info.get("estDurationInMins")).isEqualTo(60);
        assertThat(info.get("estStartTime")).isEqualTo("2026-03-03T11:00:00");

        Long other = idOf(newActivity("build", "2026-03-04T09:00:00", 60));
        assertThat(ids(client.get().uri("/api/v1/task/activity/list/{taskId}", taskId).exchange())).containsExactlyInAnyOrder(id, other);

        Map<?, ?> started = payloadOf(client.put().uri("/api/v1/task/activity/status/{id}/INPROGRESS", id).exchange());
        assertThat(started.get("status")).isEqualTo("INPROGRESS");

        // A deleted activity leaves the task's list, a removed one is gone
        client.delete().uri("/api/v1/task/activity/{id}/true", other).exchange().expectStatus().isOk();
        assertThat(ids(client.get().uri("/api/v1/task/activity/list/{taskId}", taskId).exchange())).containsExactly(id);
        client.delete().uri("/api/v1/task/activity/{id}", id).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        client.get().uri("/api/v1/task/activity/{id}", id).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void completedActivityCountsItsDurationAndMovesFromPendingToCompleted() {
        Long done = idOf(newActivity("write", "2026-03-03T10:00:00", 120));
        Long open = idOf(newActivity("test", "2026-03-04T09:00:00", 60));

        Map<?, ?> completed = completeActivity(done, "2026-03-03T10:00:00", "2026-03-03T11:30:00", "written");
        assertThat(completed.get("status")).isEqualTo("COMPLETED");
        assertThat(completed.get("durationInMins")).isEqualTo(90);

        String filter = WEEK + "&employeeIds=" + employeeId;
        assertThat(ids(list("/api/v1/task/activity/list/pending?" + filter))).containsExactly(open);
        List<Map<?, ?>> completedList = payloadOf(list("/api/v1/task/activity/list/completed?" + filter));
        assertThat(completedList).extracting(item -> idOf(item)).containsExactly(done);
        assertThat(completedList.get(0).get("completionComment")).isEqualTo("written");
        assertThat(completedList.get(0).get("projectId")).isEqualTo(projectId.intValue());
        assertThat(ids(list("/api/v1/task/activity/all/list?" + filter))).containsExactlyInAnyOrder(done, open);
        assertThat(ids(list("/api/v1/task/activity/board/list?" + filter))).containsExactlyInAnyOrder(done, open);
        assertThat(ids(list("/api/v1/task/activity/project/list/" + projectId + "?" + WEEK))).containsExactlyInAnyOrder(done, open);
        List<Map<String, Map<String, Object>>> items = payloadOf(list("/api/v1/task/activities/list?" + filter));
        assertThat(items).extracting(item -> item.get("item").get("fstam_id")).containsExactly(done.intValue());

        // Outside the period nothing is found
        list("/api/v1/task/activity/all/list?startDate=2026-04-06T00:00:00&endDate=2026-04-12T00:00:00&employeeIds=" + employeeId)
                .expectStatus().isNotFound();
    }

    @Test
    void pausedActivityIsPlayedWithOrWithoutSavingTheWorkDone() {
        Long id = idOf(newActivity("migrate", "2026-03-05T09:00:00", 120));
        client.put().uri("/api/v1/task/activity/status")
                .bodyValue(Map.of("id", id, "status", "INPROGRESS", "employeeId", employeeId, "modifiedBy", employeeId,
                        "actualStartTime", "2026-03-05T09:00:00"))
                .exchange().expectStatus().isOk();
        Map<?, ?> paused = pause(id, "2026-03-05T09:45:00");
        assertThat(paused.get("status")).isEqualTo("PAUSED");
        assertThat(paused.get("taskActivityPausedTime")).isEqualTo("2026-03-05T09:45:00");

        // Saving the previous work: a completed copy takes the 45 minutes, the activity goes on with what is left
        Map<String, Object> request = infoOf(id);
        request.put("durationInMins", 45);
        request.put("actualEndTime", "2026-03-05T09:45:00");
        Map<?, ?> played = payloadOf(client.put().uri("/api/v1/task/activity/play/true?playTime=2026-03-05T10:00:00")
                .bodyValue(request).exchange());
        assertThat(idOf(played)).isEqualTo(id);
        assertThat(played.get("status")).isEqualTo("INPROGRESS");
        assertThat(played.get("estDurationInMins")).isEqualTo(75);
        assertThat(played.get("actualStartTime")).isEqualTo("2026-03-05T10:00:00");
        List<Map<?, ?>> copies = payloadOf(client.get().uri("/api/v1/task/activity/clonedby/{id}", id).exchange());
        assertThat(copies).hasSize(1);
        assertThat(copies.get(0).get("status")).isEqualTo("COMPLETED");
        assertThat(copies.get(0).get("durationInMins")).isEqualTo(45);
        assertThat((List<Object>) played.get("clonedByIds")).containsExactly(copies.get(0).get("id"));

        // Without saving, the same activity simply resumes
        pause(id, "2026-03-05T10:30:00");
        request = infoOf(id);
        request.put("status", "INPROGRESS");
        Map<?, ?> resumed = payloadOf(client.put().uri("/api/v1/task/activity/play/false?playTime=2026-03-05T11:00:00")
                .bodyValue(request).exchange());
        assertThat(idOf(resumed)).isEqualTo(id);
        assertThat(resumed.get("status")).isEqualTo("INPROGRESS");
        assertThat(resumed.get("taskActivityPausedTime")).isNull();
        assertThat(ids(client.get().uri("/api/v1/task/activity/list/{taskId}", taskId).exchange()))
                .containsExactlyInAnyOrder(id, idOf(copies.get(0)));
    }

    @Test
    void activityWithoutAPlannedStartOrATeamIsSavedAndRead() {
        Map<String, Object> unplanned = activity("call", "2026-03-03T10:00:00", 30);
        unplanned.remove("estStartTime");
        unplanned.putAll(Map.of("canComplete", true, "durationInMins", 30));
        assertThat(((Map<?, ?>) payloadOf(client.post().uri("/api/v1/task/activity").bodyValue(unplanned).exchange())).get("status"))
                .isEqualTo("COMPLETED");

        String email = unique("solo") + "@example.com";
        Map<String, Object> teamless = activity("solo work", "2026-03-03T10:00:00", 30);
        teamless.put("employeeId", idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Solo", "email", email)).exchange())));
        Map<?, ?> created = payloadOf(client.post().uri("/api/v1/task/activity").bodyValue(teamless).exchange());
        assertThat(((Map<?, ?>) created.get("ownerUserTeamDetails")).get("name")).isEqualTo("Unknown");
        assertThat(idOf(payloadOf(client.get().uri("/api/v1/task/activity/{id}", idOf(created)).exchange()))).isEqualTo(idOf(created));
    }

    @Test
    void unknownActivitiesAndOtherEmployeesAreRefused() {
        Long id = idOf(newActivity("review", "2026-03-06T09:00:00", 30));
        assertThat(ids(client.get().uri("/api/v1/task/activity/list/{taskId}?employeeIds={e}", taskId, employeeId).exchange()))
                .containsExactly(id);
        error(client.get().uri("/api/v1/task/activity/list/{taskId}?employeeIds=-1", taskId).exchange(), 404, "NOT_FOUND");

        Map<String, Object> update = activity("ghost", "2026-03-06T09:00:00", 30);
        update.put("id", -1);
        error(client.put().uri("/api/v1/task/activity").bodyValue(update).exchange(), 404, "NOT_FOUND");
        error(client.put().uri("/api/v1/task/activity/status/-1/COMPLETED").exchange(), 400, "UPDATE_FAILED");
        error(client.delete().uri("/api/v1/task/activity/-1/true").exchange(), 400, "DELETE_FAILED");
        // One the database refuses (a name longer than its column) is not answered as saved
        client.post().uri("/api/v1/task/activity").bodyValue(activity("x".repeat(300), "2026-03-06T09:00:00", 30)).exchange()
                .expectStatus().is5xxServerError();
    }

    private Map<?, ?> pause(Long id, String time) {
        return payloadOf(client.put().uri("/api/v1/task/activity/pause?pauseTime={time}", time)
                .bodyValue(Map.of("id", id, "modifiedBy", employeeId)).exchange());
    }

    private Map<String, Object> infoOf(Long id) {
        return new HashMap<>(payloadOf(client.get().uri("/api/v1/task/activity/{id}", id).exchange()));
    }

    private WebTestClient.ResponseSpec list(String uri) {
        return client.get().uri(uri).exchange();
    }

    private static void error(WebTestClient.ResponseSpec response, int status, String code) {
        response.expectStatus().isEqualTo(status).expectBody().jsonPath("$.error[0].code").isEqualTo(code);
    }
}
