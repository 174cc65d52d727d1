package com.fs.ps.job;

import com.fs.ps.ApiTest;
import com.fs.ps.app.application.scheduler.Scheduler;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import lombok.SneakyThrows;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J19: a run of the scheduler processes the enabled, due schedules; the timer is not awaited, the job is run directly. */
class SchedulerTest extends ApiTest {

    private static final String EVERY_SECOND = "* * * * * *";

    @Autowired
    private Scheduler scheduler;

    private WebTestClient client;

    private long team;

    private Long ownerId;

    @Test
    void dueTaskScheduleDuplicatesTaskWithItsActivityAndSavesNextRun() {
        Long projectId = newProject();
        Long taskId = newTask(projectId, "Monthly audit");
        newActivity(taskId, "Collect figures");
        // A due reminder ahead of it leaves the run going on
        Map<?, ?> reminder = newSchedule("item", Map.of("itemId", taskId, "scheduleType", "REMINDER"));
        Map<?, ?> schedule = newSchedule("item", Map.of("itemId", taskId, "scheduleType", "ITEM_RECURRING",
                "recurringInfo", Map.of("type", "TASK", "childItemsTobeRecurrent", List.of(activityIdOf(taskId)))));
        LocalDateTime firstRun = waitUntilDue(schedule);

        scheduler.scheduleJob();

        List<Map<?, ?>> tasks = await(() -> list("/api/v1/task/{projectId}", projectId), list -> list.size() == 2);
        Map<?, ?> copy = tasks.stream().filter(task -> !idOf(task).equals(taskId)).findFirst().orElseThrow();
        assertThat(copy.get("name")).isEqualTo("Monthly audit");
        assertThat(copy.get("status")).isEqualTo("NEW");
        List<Map<?, ?>> copiedActivities = await(() -> list("/api/v1/task/activity/list/{taskId}", idOf(copy)), list -> !list.isEmpty());
        assertThat(copiedActivities).singleElement().satisfies(activity -> assertThat(activity.get("name")).isEqualTo("Collect figures"));

        Map<?, ?> saved = await(() -> scheduleOfItem(taskId), s -> s.get("lastRun") != null);
        assertThat(LocalDateTime.parse((String) saved.get("nextRun"))).isAfter(firstRun);

        client.delete().uri("/api/v1/schedule/{id}", idOf(schedule)).exchange().expectStatus().isOk();
        client.delete().uri("/api/v1/schedule/{id}", idOf(reminder)).exchange().expectStatus().isOk();
    }

    @Test
    void disabledSchedulesAreSkippedExpiredOnesRemovedAndReportsMoveOn() {
        Long projectId = newProject();
        Long expiredTaskId = newTask(projectId, "Expired");
        Long disabledTaskId = newTask(projectId, "Disabled");
        Map<?, ?> expired = newSchedule("item", Map.of("itemId", expiredTaskId, "scheduleType", "ITEM_RECURRING",
                "endDate", LocalDateTime.now().minusMinutes(1).withNano(0).toString(), "recurringInfo", Map.of("type", "TASK")));
        Map<?, ?> disabled = newSchedule("item", Map.of("itemId", disabledTaskId, "scheduleType", "ITEM_RECURRING",
                "enabled", false, "recurringInfo", Map.of("type", "TASK")));
        Map<?, ?> report = newSchedule("report", Map.of("scheduleType", "REPORT", "recurringInfo", Map.of("reportType", "EMPLOYEE_UTILIZATION")));
        waitUntilDue(expired);
        waitUntilDue(disabled);
        waitUntilDue(report);

        scheduler.scheduleJob();

        await(() -> list("/api/v1/schedule/REPORT?userTeamIds={team}", team), list -> list.get(0).get("lastRun") != null);
        await(() -> client.get().uri("/api/v1/schedule/ITEM_RECURRING/{itemId}", expiredTaskId).exchange()
                .returnResult(Map.class).getStatus().value(), status -> status == 404);
        assertThat(scheduleOfItem(disabledTaskId).get("lastRun")).isNull();
        assertThat(list("/api/v1/task/{projectId}", projectId)).hasSize(2);

        client.delete().uri("/api/v1/schedule/{id}", idOf(disabled)).exchange().expectStatus().isOk();
        client.delete().uri("/api/v1/schedule/{id}", idOf(report)).exchange().expectStatus().isOk();
    }

    private Long newProject() {
        String email = unique("sid") + "@example.com";
        team = newTeamId();
        ownerId = idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Sid Planner", "email", email, "userTeamId", team)).exchange()));
        client = signedIn(email);
        return idOf(payloadOf(client.post().uri("/api/v1/projects")
                .bodyValue(Map.of("name", unique("Recurring work"), "owner", ownerId, "userTeamId", team, "createdBy", ownerId,
                        "estStartTime", "2026-01-05T09:00:00", "estCompletionTime", "2026-03-31T17:00:00"))
                .exchange()));
    }

    private Long newTask(Long projectId, String name) {
        return idOf(payloadOf(client.post().uri("/api/v1/task")
                .bodyValue(Map.of("projectId", projectId, "name", name, "taskOwner", ownerId, "status", "NEW", "active", true,
                        "userTeamId", team, "createdBy", ownerId,
                        "estStartTime", "2026-01-05T09:00:00", "estCompletionTime", "2026-01-05T17:00:00"))
                .exchange()));
    }

    private void newActivity(Long taskId, String name) {
        client.post().uri("/api/v1/task/activity")
                .bodyValue(Map.of("taskId", taskId, "employeeId", ownerId, "name", name, "estDurationInMins", 60,
                        "estStartTime", "2026-01-05T09:00:00", "status", "NEW", "userTeamId", team, "createdBy", ownerId))
                .exchange().expectStatus().isOk();
    }

    private Long activityIdOf(Long taskId) {
        return idOf(list("/api/v1/task/activity/list/{taskId}", taskId).get(0));
    }

    /** A schedule due within a second; it ends within a minute, so one left behind is removed by the next run. */
    private Map<?, ?> newSchedule(String kind, Map<String, Object> fields) {
        Map<String, Object> body = new HashMap<>(Map.of("name", unique("schedule"), "cronValue", EVERY_SECOND, "enabled", true,
                "endDate", LocalDateTime.now().plusMinutes(1).withNano(0).toString(), "userTeamId", team, "createdBy", ownerId));
        body.putAll(fields);
        return payloadOf(client.post().uri("/api/v1/schedule/" + kind).bodyValue(body).exchange());
    }

    @SneakyThrows
    private static LocalDateTime waitUntilDue(Map<?, ?> schedule) {
        LocalDateTime nextRun = LocalDateTime.parse((String) schedule.get("nextRun"));
        while (!LocalDateTime.now().isAfter(nextRun)) {
            Thread.sleep(50);
        }
        return nextRun;
    }

    private Map<?, ?> scheduleOfItem(Long itemId) {
        List<Map<?, ?>> schedules = list("/api/v1/schedule/ITEM_RECURRING/{itemId}", itemId);
        assertThat(schedules).hasSize(1);
        return schedules.get(0);
    }

    private List<Map<?, ?>> list(String uri, Object variable) {
        return payloadOf(client.get().uri(uri, variable).exchange());
    }

    @SneakyThrows
    private static <T> T await(Supplier<T> read, Predicate<T> done) {
        for (int attempt = 0; attempt < 100; attempt++) {
            try {
                T value = read.get();
                if (done.test(value)) {
                    return value;
                }
            } catch (AssertionError notYet) {
                // e.g. the copy has no activities yet: NOT_FOUND
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The scheduler did not get there in time");
    }
}
