package com.fs.ps.job;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/** J14: the week's completed work as a timesheet; changed entries are saved, new ones become completed work items. */
class TimeSheetTest extends TaskActivityFixtures {

    @Test
    void timesheetShowsCompletedWorkAndSavesChangedAndNewEntries() {
        newEmployeeWithTask();
        Long done = idOf(newActivity("report", "2026-03-03T10:00:00", 120));
        completeActivity(done, "2026-03-03T10:00:00", "2026-03-03T11:30:00", "drafted");
        newActivity("still open", "2026-03-04T10:00:00", 60);

        String week = "startDate=2026-03-02T00:00:00&endDate=2026-03-08T00:00:00&employeeIds=" + employeeId;
        Map<String, Object> sheet = payloadOf(client.get().uri("/api/v1/task/timesheet?" + week).exchange());
        List<Map<String, Object>> tasks = tasks(sheet, "project", projectId.toString());
        assertThat(tasks).hasSize(1);
        assertThat(tasks.get(0).get("workItemName")).isEqualTo("report");
        assertThat(entry(tasks.get(0), "2026-Mar-03")).containsEntry("workItemId", done.intValue())
                .containsEntry("timesheetTimeMins", 90).containsEntry("comments", "drafted");
        assertThat((Map<?, ?>) sheet.get("nonProject")).isEmpty();

        // The report takes an hour less; a morning of training is added on Wednesday
        Map<String, Object> report = Map.of("taskId", taskId, "employeeId", employeeId, "userTeamId", 1, "workItemName", "report",
                "timeEntry", Map.of("2026-Mar-03", Map.of("workItemId", done, "timesheetTimeMins", 30, "comments", "shortened", "isUpdated", true)));
        Map<String, Object> course = Map.of("employeeId", employeeId, "userTeamId", 1, "workItemName", "course",
                "timeEntry", Map.of("2026-Mar-04", Map.of("timesheetTimeMins", 180, "comments", "java", "isNew", true),
                        "2026-Mar-05", Map.of("timesheetTimeMins", 60, "comments", "neither new nor updated")));
        Map<String, Object> request = Map.of("project", Map.of(projectId.toString(), Map.of("tasks", List.of(report))),
                "nonProject", Map.of("Training", Map.of("tasks", List.of(course))));
        Map<String, Object> saved = payloadOf(client.put()
                .uri("/api/v1/task/timesheet?currentEmployeeId={e}&weekStartDate=2026-03-02T00:00:00&employeeIds={e}", employeeId, employeeId)
                .bodyValue(request).exchange());

        assertThat(entry(tasks(saved, "project", projectId.toString()).get(0), "2026-Mar-03"))
                .containsEntry("workItemId", done.intValue()).containsEntry("timesheetTimeMins", 30).containsEntry("comments", "shortened");
        List<Map<String, Object>> training = tasks(saved, "nonProject", "Training");
        assertThat(training).hasSize(1);
        assertThat((Map<String, Object>) training.get(0).get("timeEntry")).containsOnlyKeys("2026-Mar-04");
        assertThat(entry(training.get(0), "2026-Mar-04")).containsEntry("timesheetTimeMins", 180).containsEntry("comments", "java");

        Map<String, Object> courseItem = payloadOf(client.get().uri("/api/v1/task/activity/{id}", entry(training.get(0), "2026-Mar-04").get("workItemId")).exchange());
        assertThat(courseItem).containsEntry("status", "COMPLETED").containsEntry("taskType", "NON_PROJECT")
                .containsEntry("taskActivityType", "NON_BILLABLE").containsEntry("actualStartTime", "2026-03-04T08:00:00");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tasks(Map<String, Object> sheet, String group, String key) {
        return (List<Map<String, Object>>) ((Map<String, Map<String, Object>>) sheet.get(group)).get(key).get("tasks");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> entry(Map<String, Object> task, String day) {
        return (Map<String, Object>) ((Map<String, Object>) task.get("timeEntry")).get(day);
    }
}
