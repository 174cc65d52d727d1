package com.fs.ps.job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/** J20: the dashboard statistics count what the team recorded. */
class DashboardTest extends RecordedActivitiesTest {

    @Test
    void statisticsCountTheTeamsProjectsTasksActivitiesAndEmployees() {
        recordActivities();
        register(unique("dash") + "@example.com", Map.of());

        assertThat(get("/employee/utilization?employeeId=" + employeeId + "&" + MARCH))
                .isEqualTo(Map.of("billableMins", 120, "nonBillableMins", 30, "leaveMins", 0, "holidayMins", 0));
        assertThat(get("/statistics/projects?userTeamIds=" + teamId + "&" + MARCH)).isEqualTo(Map.of("NEW", 1));
        assertThat(get("/project/statistics/" + purchaseOrderNumber))
                .isEqualTo(List.of(statistics("Design", 1, 0, 0, null, null)));
        assertThat(get("/task/statistics/" + projectId)).isEqualTo(List.of(statistics("Build", 1, 0, 0, null, null)));
        assertThat(get("/workitem/statistics/" + taskId)).isEqualTo(List.of(statistics("Dev", 0, 1, 1, 120, 60)));
        assertThat(get("/project/taskactivity?userTeamIds=" + teamId + "&" + MARCH)).isEqualTo(Map.of("COMPLETED", 2, "ASSIGNED", 1));
        assertThat(get("/project/teamcomparison?userTeamIds=" + teamId)).isEqualTo(Map.of(String.valueOf(teamId), Map.of("NEW", 1)));

        String team = "?userTeamIds=" + teamId;
        assertThat(get("/employee/teamwise" + team)).isEqualTo(Map.of(String.valueOf(teamId), 2));
        assertThat(get("/employee/location" + team)).isEqualTo(Map.of("Pune", 1, "Unknown", 1));
        assertThat(get("/employee/structure" + team)).isEqualTo(Map.of("Platform", 1, "Unknown", 1));
        assertThat(get("/employee/division" + team)).isEqualTo(Map.of("Eng", 1, "Unknown", 1));
        assertThat(get("/employee/type" + team)).isEqualTo(Map.of("Permanent", 1, "Unknown", 1));
    }

    @Test
    void otherPeriodsCountNothingAndUnknownItemsAreNotFound() {
        recordActivities();
        String april = "startDate=2026-04-01T00:00:00&endDate=2026-04-30T23:59:59";

        assertThat(get("/employee/utilization?employeeId=" + employeeId + "&" + april))
                .isEqualTo(Map.of("billableMins", 0, "nonBillableMins", 0, "leaveMins", 0, "holidayMins", 0));
        assertThat(get("/project/taskactivity?userTeamIds=" + teamId + "&" + april)).isEqualTo(Map.of());
        assertThat(get("/statistics/projects?userTeamIds=" + teamId + "&" + april)).isEqualTo(Map.of());

        for (String path : List.of("/project/statistics/" + unique("PO"), "/task/statistics/0", "/workitem/statistics/0")) {
            client.get().uri("/api/v1/dashboard" + path).exchange()
                    .expectStatus().isNotFound()
                    .expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
        }
        webTestClient.get().uri("/api/v1/dashboard/employee/teamwise?userTeamIds=" + teamId).exchange()
                .expectStatus().isUnauthorized();
    }

    private Object get(String path) {
        return payloadOf(client.get().uri("/api/v1/dashboard" + path).exchange());
    }

    private static Map<String, Object> statistics(String category, int newCount, int assignedCount, int completedCount,
                                                  Integer completedMins, Integer pendingMins) {
        Map<String, Object> statistics = new HashMap<>();
        statistics.put("category", category);
        statistics.put("newCount", newCount);
        statistics.put("assignedCount", assignedCount);
        statistics.put("inProgressCount", 0);
        statistics.put("completedCount", completedCount);
        statistics.put("completedDurationInMins", completedMins);
        statistics.put("pendingDurationInMins", pendingMins);
        return statistics;
    }
}
