package com.fs.ps.job;

import com.fs.ps.ApiTest;
import com.fs.ps.app.application.services.mapper.ProjectMapper;
import com.fs.ps.app.application.services.mapper.TaskMapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;

/** J11: projects. */
class ProjectTest extends ApiTest {

    private static final String DATES = "startDate=2026-03-01T00:00:00&endDate=2026-03-31T00:00:00";

    @Autowired
    private ProjectMapper projectMapper;

    @Autowired
    private TaskMapper taskMapper;

    @Autowired
    private DatabaseClient databaseClient;

    @Test
    void projectIsCreatedReadUpdatedEstimatedAndRemoved() {
        WebTestClient api = signedIn(unique("pm") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects")
                .bodyValue(project(unique("Apollo"), team, ownerId)).exchange()));

        Map<?, ?> info = payloadOf(api.get().uri("/api/v1/projects/{id}", projectId).exchange());
        assertThat(info.get("status")).isEqualTo("NEW");
        assertThat(info.get("restrictedByEmployeeIds")).isEqualTo(List.of(ownerId.intValue()));
        assertThat(((Map<?, ?>) info.get("ownerDetails")).get("id")).isEqualTo(ownerId.intValue());

        Long purchaseOrderId = idOf(payloadOf(api.post().uri("/api/v1/purchaseorder")
                .bodyValue(Map.of("name", unique("PO"), "userTeamId", team, "clientName", "ACME", "estHours", 40)).exchange()));
        Map<String, Object> update = project("Apollo 2", team, ownerId);
        update.put("id", projectId);
        update.put("purchaseOrderId", purchaseOrderId);
        assertThat(((Map<?, ?>) payloadOf(api.put().uri("/api/v1/projects").bodyValue(update).exchange())).get("name"))
                .isEqualTo("Apollo 2");
        Map<?, ?> details = payloadOf(api.get().uri("/api/v1/projects/details/{id}", projectId).exchange());
        assertThat(details.get("clientName")).isEqualTo("ACME");
        assertThat(details.get("estHours")).isEqualTo(40);

        Map<String, Object> estimate = Map.of("teamEstimate", Map.of(String.valueOf(team), Map.of("teamName", "T",
                "estimates", Map.of("2026-03", Map.of("SKILL", Map.of("QA", Map.of("estimate", 12)))))));
        payloadOf(api.put().uri("/api/v1/projects/estimate/{id}", projectId).bodyValue(estimate).exchange());
        assertThat(((Map<?, ?>) payloadOf(api.get().uri("/api/v1/projects/{id}", projectId).exchange())).get("projectEstimate"))
                .isEqualTo(estimate);

        assertThat(((Map<?, ?>) payloadOf(api.put().uri("/api/v1/projects/status/{id}/inprogress", projectId).exchange()))
                .get("status")).isEqualTo("INPROGRESS");
        payloadOf(api.put().uri("/api/v1/projects/{id}/true", projectId).exchange());
        assertThat(listByTeam(api, team).get(0).get("archived")).isEqualTo(true);

        payloadOf(api.delete().uri("/api/v1/projects/{id}/true", projectId).exchange());
        api.get().uri("/api/v1/projects?employeeIds=0&userTeamIds={team}&isOnlyUserTeams=true&" + DATES, team).exchange()
                .expectStatus().isNotFound();
        payloadOf(api.delete().uri("/api/v1/projects/{id}", projectId).exchange());
        api.get().uri("/api/v1/projects/{id}", projectId).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void listsCountEachTaskOnceAndShowFavourites() {
        WebTestClient api = signedIn(unique("pm") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        String name = unique("Gemini");
        Map<String, Object> body = project(name, team, ownerId);
        body.remove("restrictedByEmployeeIds");
        body.put("purchaseOrderId", team);
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects").bodyValue(body).exchange()));
        Long openTaskId = task(api, projectId, ownerId);
        Long doneTaskId = task(api, projectId, ownerId);
        for (int i = 0; i < 2; i++) {
            payloadOf(api.post().uri("/api/v1/task/activity")
                    .bodyValue(Map.of("taskId", openTaskId, "name", "work", "employeeId", ownerId, "userTeamId", team)).exchange());
        }
        payloadOf(api.put().uri("/api/v1/task/status/{id}/COMPLETED", doneTaskId).exchange());
        payloadOf(api.put().uri("/api/v1/projects/favorite/{id}/{employee}/true", projectId, ownerId).exchange());
        // A favourite marked again stays one
        payloadOf(api.put().uri("/api/v1/projects/favorite/{id}/{employee}/true", projectId, ownerId).exchange());

        List<Map<?, ?>> byTeam = payloadOf(api.get()
                .uri("/api/v1/projects?employeeIds={employee}&userTeamIds={team}&isOnlyUserTeams=true&" + DATES, ownerId, team).exchange());
        List<Map<?, ?>> byPurchaseOrder = payloadOf(api.get()
                .uri("/api/v1/projects/purchaseorders?purchaseOrderNumber={po}&userTeamIds={team}", team, team).exchange());
        List<Map<?, ?>> found = payloadOf(api.post()
                .uri("/api/v1/projects/search?employeeId={employee}&userTeamIds={team}", ownerId, team)
                .bodyValue(Map.of("searchField", "name", "searchTerm", name)).exchange());
        for (List<Map<?, ?>> projects : List.of(byTeam, byPurchaseOrder, found)) {
            assertThat(projects).hasSize(1);
            assertThat(projects.get(0).get("taskTotalCount")).isEqualTo(2);
            assertThat(projects.get(0).get("completedTaskCount")).isEqualTo(1);
            assertThat((List<Object>) projects.get(0).get("taskIds")).containsExactlyInAnyOrder(openTaskId.intValue(), doneTaskId.intValue());
        }
        assertThat(byTeam.get(0).get("favorite")).isEqualTo(true);
        assertThat(byTeam.get(0).get("contributors")).isEqualTo(List.of(ownerId.intValue()));

        payloadOf(api.put().uri("/api/v1/projects/favorite/{id}/{employee}/false", projectId, ownerId).exchange());
        assertThat(listByTeam(api, team).get(0).get("favorite")).isNull();
    }

    @Test
    void timesheetListsInProgressProjectsWithTheirInProgressTasks() {
        WebTestClient api = signedIn(unique("pm") + "@example.com");
        long team = newTeamId();
        Long ownerId = register(unique("owner") + "@example.com", team);
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects")
                .bodyValue(project(unique("Orion"), team, ownerId)).exchange()));
        Long runningTaskId = task(api, projectId, ownerId);
        task(api, projectId, ownerId);
        String timesheet = "/api/v1/projects/timesheet?employeeId={employee}&userTeamId={team}&isOnlyUserTeams=true&" + DATES;

        api.get().uri(timesheet, ownerId, team).exchange().expectStatus().isNotFound();

        payloadOf(api.put().uri("/api/v1/projects/status/{id}/INPROGRESS", projectId).exchange());
        payloadOf(api.put().uri("/api/v1/task/status/{id}/INPROGRESS", runningTaskId).exchange());
        List<Map<?, ?>> projects = payloadOf(api.get().uri(timesheet, ownerId, team).exchange());
        assertThat(projects).extracting(project -> (Object) project.get("id")).containsExactly(projectId.intValue());
        assertThat((List<Map<?, ?>>) projects.get(0).get("taskInfoList"))
                .extracting(task -> (Object) task.get("id")).containsExactly(runningTaskId.intValue());

        // the project is restricted to its owner
        api.get().uri(timesheet, ownerId + 1, team).exchange().expectStatus().isNotFound();
    }

    @Test
    void missingProjectGivesTheErrorOfEachAction() {
        WebTestClient api = signedIn(unique("pm") + "@example.com");
        expectError(api.put().uri("/api/v1/projects").bodyValue(Map.of("id", 0, "name", "x")).exchange(), 404, "NOT_FOUND");
        expectError(api.get().uri("/api/v1/projects/details/0").exchange(), 404, "NOT_FOUND");
        expectError(api.put().uri("/api/v1/projects/status/0/NEW").exchange(), 400, "UPDATE_FAILED");
        expectError(api.put().uri("/api/v1/projects/0/true").exchange(), 400, "ARCHIVED_FAILED");
        expectError(api.delete().uri("/api/v1/projects/0/true").exchange(), 400, "DELETE_FAILED");
        expectError(api.put().uri("/api/v1/projects/estimate/0").bodyValue(Map.of()).exchange(), 404, "NOT_FOUND");
        // One the database refuses (a name longer than its column) is not answered as saved
        api.post().uri("/api/v1/projects").bodyValue(project("x".repeat(300), newTeamId(), 0L)).exchange()
                .expectStatus().is5xxServerError();
    }

    @Test
    void monthlySplitEstimateKeepsThePlainAndTheAutomationHoursOfASkill() {
        WebTestClient api = signedIn(unique("pm") + "@example.com");
        long team = newTeamId();
        Long projectId = idOf(payloadOf(api.post().uri("/api/v1/projects")
                .bodyValue(project(unique("Orion"), team, register(unique("owner") + "@example.com", team))).exchange()));
        // No request writes the monthly split: a project stored before the estimates had their own column holds it
        databaseClient.sql("update fs_project_model set hrs_usr_skill_monthly_json = :json where id = :id")
                .bind("json", "{\"2026-03\":[{\"Java\":10,\"WT-Java\":5}]}").bind("id", projectId).then().block();

        assertThat(((Map<?, ?>) payloadOf(api.get().uri("/api/v1/projects/{id}", projectId).exchange())).get("projectEstimate"))
                .isEqualTo(Map.of("teamEstimate", Map.of(String.valueOf(team), Map.of("teamName", "Unknown", "estimates",
                        Map.of("2026-03", Map.of("SKILL", Map.of("Java", Map.of("estimate", 10, "estimateAutomation", 5))))))));
    }

    @Test
    void duplicatesKeepTheEstimatedDuration() {
        LocalDateTime start = LocalDateTime.of(2026, 3, 2, 9, 0);
        ProjectModel project = ProjectModel.builder().id(1L)
                .estStartTime(DateUtils.toTimeStamp(start)).estCompletionTime(DateUtils.toTimeStamp(start.plusDays(3))).build();
        TaskModel task = TaskModel.builder().id(1L)
                .estStartTime(DateUtils.toTimeStamp(start)).estCompletionTime(DateUtils.toTimeStamp(start.plusHours(5))).build();

        ProjectModel projectCopy = projectMapper.mapForDuplicate(project);
        TaskModel taskCopy = taskMapper.mapForDuplicate(task);

        assertThat(Duration.between(projectCopy.getEstStartTime().toLocalDateTime(), projectCopy.getEstCompletionTime().toLocalDateTime()))
                .isCloseTo(Duration.ofDays(3), Duration.ofSeconds(1));
        assertThat(Duration.between(taskCopy.getEstStartTime().toLocalDateTime(), taskCopy.getEstCompletionTime().toLocalDateTime()))
                .isCloseTo(Duration.ofHours(5), Duration.ofSeconds(1));
        assertThat(projectCopy.getClonedFromId()).isEqualTo(1L);
        assertThat(taskCopy.getId()).isNull();
    }

    private static List<Map<?, ?>> listByTeam(WebTestClient api, long team) {
        return payloadOf(api.get().uri("/api/v1/projects?employeeIds=0&userTeamIds={team}&isOnlyUserTeams=true&" + DATES, team)
                .exchange());
    }

    static void expectError(WebTestClient.ResponseSpec response, int status, String code) {
        response.expectStatus().isEqualTo(status).expectBody().jsonPath("$.error[0].code").isEqualTo(code);
    }

    static Map<String, Object> project(String name, long team, Long ownerId) {
        Map<String, Object> project = new HashMap<>(Map.of("name", name, "code", "C1", "userTeamId", team, "owner", ownerId,
                "createdBy", ownerId, "type", "BILLABLE", "estStartTime", "2026-03-01T09:00:00",
                "estCompletionTime", "2026-03-31T18:00:00"));
        project.put("restrictedByEmployeeIds", List.of(ownerId));
        return project;
    }

    static Long task(WebTestClient api, Long projectId, Long ownerId) {
        return idOf(payloadOf(api.post().uri("/api/v1/task")
                .bodyValue(Map.of("projectId", projectId, "name", unique("Task"), "taskOwner", ownerId, "createdBy", ownerId,
                        "estStartTime", "2026-03-02T09:00:00", "estCompletionTime", "2026-03-20T18:00:00"))
                .exchange()));
    }
}
