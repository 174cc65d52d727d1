package com.fs.ps.job;

import com.fs.ps.ApiTest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Base of the dashboard and report tests: an employee of a team of its own records, in March 2026, a completed
 * billable activity (120 min on 2 March), an assigned one (60 min planned on 3 March) and a completed non-project one
 * (30 min on 3 March), all through the API.
 */
abstract class RecordedActivitiesTest extends ApiTest {

    static final String MARCH = "startDate=2026-03-01T00:00:00&endDate=2026-03-31T23:59:59";

    final long teamId = newTeamId();
    final String email = unique("dash") + "@example.com";
    final String purchaseOrderNumber = unique("PO");
    WebTestClient client;
    Long employeeId;
    Long projectId;
    Long taskId;

    void recordActivities() {
        employeeId = register(email, Map.of("location", "Pune", "division", "Eng", "department", "Platform", "empType", "Permanent"));
        client = signedIn(email);
        projectId = idOf(payloadOf(client.post().uri("/api/v1/projects")
                .bodyValue(Map.of("name", unique("Project"), "userTeamId", teamId, "purchaseOrderNumber", purchaseOrderNumber,
                        "category", "Design", "type", "BILLABLE", "createdBy", employeeId, "owner", employeeId,
                        "estStartTime", "2026-03-01T09:00:00", "estCompletionTime", "2026-03-31T18:00:00", "estHours", 40))
                .exchange()));
        taskId = idOf(payloadOf(client.post().uri("/api/v1/task")
                .bodyValue(Map.of("projectId", projectId, "name", "Build it", "taskOwner", employeeId, "createdBy", employeeId,
                        "taskCategory", "Build", "estStartTime", "2026-03-02T09:00:00", "estDuration", 8))
                .exchange()));
        activity(Map.of("taskId", taskId, "name", "Coding", "taskType", "PROJECT", "taskActCategory", "Dev",
                "estStartTime", "2026-03-02T09:00:00", "estDurationInMins", 120, "durationInMins", 120, "canComplete", true));
        activity(Map.of("taskId", taskId, "name", "Review", "taskType", "PROJECT", "taskActCategory", "Dev",
                "estStartTime", "2026-03-03T09:00:00", "estDurationInMins", 60));
        activity(Map.of("name", "Meeting", "taskType", "NON_PROJECT", "taskActCategory", "Meeting",
                "estStartTime", "2026-03-03T14:00:00", "estDurationInMins", 30, "durationInMins", 30, "canComplete", true));
    }

    Long register(String address, Map<String, Object> details) {
        Map<String, Object> body = new HashMap<>(details);
        body.putAll(Map.of("name", "Test " + address, "email", address, "userTeamId", teamId));
        return idOf(payloadOf(webTestClient.post().uri("/api/v1/employees").bodyValue(body).exchange()));
    }

    void activity(Map<String, Object> details) {
        Map<String, Object> body = new HashMap<>(details);
        body.putIfAbsent("employeeId", employeeId);
        payloadOf(client.post().uri("/api/v1/task/activity").bodyValue(body).exchange());
    }
}
