package com.fs.ps.job;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/** J21: a report's data as JSON and as an .xlsx download, made of the task activities the team recorded. */
class ReportTest extends RecordedActivitiesTest {

    @Test
    @SneakyThrows
    void timesheetDumpIsViewedAndDownloaded() {
        recordActivities();

        List<Map<String, Object>> rows = data("12", "");
        assertThat(rows).extracting("taskActivityName", "projectId", "taskName", "actDurationInMins")
                .containsExactlyInAnyOrder(tuple("Coding", String.valueOf(projectId), "Build it", 120), tuple("Meeting", "", null, 30));
        assertThat(rows).allSatisfy(row -> assertThat(row.get("fullName")).isEqualTo("Test " + email));
        assertThat(data("TIME_SHEET_DUMP", "")).isEqualTo(rows);

        byte[] workbook = client.get().uri("/report/download/12/k?userTeamIds=" + teamId + "&" + MARCH).exchange()
                .expectStatus().isOk()
                .expectHeader().valueEquals(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=Report_12_2026-03-01_2026-03-31.xlsx")
                .expectBody(byte[].class).returnResult().getResponseBody();
        // No processor renders this report and no template exists: the workbook holds one empty sheet named by the period
        try (XSSFWorkbook xlsx = new XSSFWorkbook(new ByteArrayInputStream(workbook))) {
            assertThat(xlsx.getNumberOfSheets()).isEqualTo(1);
            assertThat(xlsx.getSheetName(0)).isEqualTo("01 Mar 2026 - 31 Mar 2026");
        }
    }

    @Test
    void utilizationReportsAddUpTheMinutesByKindDayAndProject() {
        recordActivities();

        Map<String, Object> utilization = data("EMPLOYEE_UTILIZATION", "").get(0);
        assertThat(utilization).containsEntry("emailId", email).containsEntry("billableMins", 120).containsEntry("nonBillableMins", 30);

        assertThat(data("MY_UTILIZATION", "&employeeIds=" + employeeId))
                .extracting("startDateString", "billableMins", "nonBillableMins")
                .containsExactly(tuple("03/02/2026", 120, 0), tuple("03/03/2026", 0, 30));

        assertThat(data("WEEKLY_PO_ESTIMATION", "")).singleElement()
                .satisfies(project -> assertThat(project).containsEntry("projectId", projectId.intValue())
                        .containsEntry("projectType", "BILLABLE").containsEntry("taskActivityDuration", 2));

        Map<String, Object> april = payloadOf(client.get().uri("/report/view/12/k?userTeamIds=" + teamId
                + "&startDate=2026-04-01T00:00:00&endDate=2026-04-30T23:59:59").exchange());
        assertThat(april.get("data")).isEqualTo(List.of());
    }

    @Test
    void weekWiseUtilizationCountsEachDayInItsWeek() {
        recordActivities();
        activity(Map.of("taskId", taskId, "name", "Coding", "taskType", "PROJECT", "taskActCategory", "Dev",
                "estStartTime", "2026-03-10T09:00:00", "estDurationInMins", 90, "durationInMins", 90, "canComplete", true));

        assertThat(data("8", "")).singleElement()
                .extracting("userUtilizationMap.2026-03-W2.billableMins", "userUtilizationMap.2026-03-W3.billableMins")
                .containsExactly(120, 90);
    }

    @Test
    @SneakyThrows
    void format3DownloadHoldsTheUtilizationOfEachEmployee() {
        recordActivities();
        String second = unique("dash") + "@example.com";
        activity(Map.of("taskId", taskId, "name", "Coding", "taskType", "PROJECT", "taskActCategory", "Dev", "employeeId", register(second, Map.of()),
                "estStartTime", "2026-03-04T09:00:00", "estDurationInMins", 45, "durationInMins", 45, "canComplete", true));

        byte[] workbook = client.get().uri("/report/download/2/k?userTeamIds=" + teamId + "&" + MARCH).exchange()
                .expectStatus().isOk().expectBody(byte[].class).returnResult().getResponseBody();
        try (XSSFWorkbook xlsx = new XSSFWorkbook(new ByteArrayInputStream(workbook))) {
            Sheet sheet = xlsx.getSheet("Utilization");
            assertThat(sheet.getRow(0).getCell(1).getStringCellValue()).isEqualTo("Employee Name");
            DataFormatter formatter = new DataFormatter();
            // Column 4 holds the time outside the "NON BILLABLE" project: the 30 min meeting, which has no project, counts there too
            assertThat(List.of(sheet.getRow(1), sheet.getRow(2))).extracting(row -> row.getCell(1).getStringCellValue(), row -> formatter.formatCellValue(row.getCell(4)))
                    .containsExactlyInAnyOrder(tuple("Test " + email, "2:30"), tuple("Test " + second, "0:45"));
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
        }
    }

    @Test
    void reportsKeepTheTimeOfRemovedEmployeesAndRefuseUnknownTypes() {
        recordActivities();
        Long second = register(unique("dash") + "@example.com", Map.of());
        activity(Map.of("taskId", taskId, "name", "Coding", "taskType", "PROJECT", "taskActCategory", "Dev", "employeeId", second,
                "estStartTime", "2026-03-04T09:00:00", "estDurationInMins", 45, "durationInMins", 45, "canComplete", true));
        client.delete().uri("/api/v1/employees/{id}", second).exchange().expectStatus().isOk();

        // The removed employee's time has no name and comes last; the team has no config, so no team name
        assertThat(data("12", "")).extracting("fullName").containsExactly("Test " + email, "Test " + email, null);
        List<Map<String, Object>> byCategory = data("13", "");
        assertThat(byCategory).extracting("employeeName").last().isNull();
        assertThat(byCategory).filteredOn("employeeId", employeeId.intValue()).isNotEmpty().allSatisfy(row ->
                assertThat(row).containsEntry("employeeName", "Test " + email).containsEntry("userGroupName", ""));

        client.get().uri("/report/view/99/k?userTeamIds=" + teamId + "&" + MARCH).exchange()
                .expectStatus().isNotFound().expectBody().jsonPath("$.error[0].code").isEqualTo("NOT_FOUND");
    }

    @Test
    void projectDetailsBySkillsAddUpTheEstimatesOfEveryTeam() {
        recordActivities();
        long otherTeam = newTeamId();
        payloadOf(client.put().uri("/api/v1/projects/estimate/{id}", projectId).bodyValue(Map.of("teamEstimate", Map.of(
                String.valueOf(teamId), Map.of("teamName", "T1", "estimates", Map.of("2026-03", Map.of("SKILL", Map.of("Java", Map.of("estimate", 10))))),
                String.valueOf(otherTeam), Map.of("teamName", "T2", "estimates", Map.of("2026-03", Map.of("SKILL", Map.of("Java", Map.of("estimate", 20))))))))
                .exchange());

        assertThat(data("3", "&userTeamIds=" + otherTeam)).singleElement()
                .extracting("monthsSkills.2026-03.Java.estimatedHours")
                .isEqualTo(Map.of(String.valueOf(teamId), 10, String.valueOf(otherTeam), 20));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> data(String reportType, String parameters) {
        Map<String, Object> report = payloadOf(client.get().uri("/report/view/" + reportType + "/k?userTeamIds=" + teamId + "&" + MARCH + parameters).exchange());
        return (List<Map<String, Object>>) report.get("data");
    }
}
