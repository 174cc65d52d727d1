package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.test.web.reactive.server.WebTestClient;

/** A registered employee, signed in, with a project and a task to hang task activities on. */
abstract class TaskActivityFixtures extends ApiTest {

    protected Long employeeId;
    protected WebTestClient client;
    protected Long projectId;
    protected Long taskId;

    protected void newEmployeeWithTask() {
        String email = unique("act") + "@example.com";
        employeeId = idOf(payloadOf(webTestClient.post().uri("/api/v1/employees")
                .bodyValue(Map.of("name", "Worker " + email, "email", email, "userTeamId", 1))
                .exchange()));
        client = signedIn(email);
        projectId = idOf(payloadOf(client.post().uri("/api/v1/projects")
                .bodyValue(Map.of("name", unique("project"), "type", "BILLABLE", "owner", employeeId, "userTeamId", 1, "createdBy", employeeId,
                        "estStartTime", "2026-03-01T09:00:00", "estCompletionTime", "2026-03-31T18:00:00"))
                .exchange()));
        taskId = idOf(payloadOf(client.post().uri("/api/v1/task")
                .bodyValue(Map.of("projectId", projectId, "name", unique("task"), "taskOwner", employeeId, "userTeamId", 1, "createdBy", employeeId,
                        "estStartTime", "2026-03-01T09:00:00", "estCompletionTime", "2026-03-31T18:00:00", "estDuration", 40))
                .exchange()));
    }

    /** An activity of the task assigned to the employee, planned at the given time. */
    protected Map<String, Object> newActivity(String name, String estStartTime, int estDurationInMins) {
        return payloadOf(client.post().uri("/api/v1/task/activity").bodyValue(activity(name, estStartTime, estDurationInMins)).exchange());
    }

    protected Map<String, Object> activity(String name, String estStartTime, int estDurationInMins) {
        return new HashMap<>(Map.of("taskId", taskId, "name", name, "description", "work on " + name,
                "employeeId", employeeId, "estStartTime", estStartTime, "estDurationInMins", estDurationInMins,
                "taskType", "PROJECT", "taskActivityType", "BILLABLE", "createdBy", employeeId, "userTeamId", 1));
    }

    protected Map<String, Object> completeActivity(Long activityId, String start, String end, String comment) {
        return payloadOf(client.put().uri("/api/v1/task/activity/status")
                .bodyValue(Map.of("id", activityId, "status", "COMPLETED", "canComplete", true, "employeeId", employeeId,
                        "modifiedBy", employeeId, "actualStartTime", start, "actualEndTime", end, "completionComment", comment))
                .exchange());
    }

    protected static List<Long> ids(WebTestClient.ResponseSpec response) {
        List<Map<?, ?>> items = payloadOf(response);
        return items.stream().map(ApiTest::idOf).toList();
    }
}
