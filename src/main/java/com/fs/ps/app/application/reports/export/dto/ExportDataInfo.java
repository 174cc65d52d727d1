/*
 * Carries one report request through the export pipeline: the shared employee and team lists, the
 * type, date range and selections, the optional workbook and sheet, and query results in data and
 * additionalData. Lombok supplies the builder, toBuilder and accessors, while the hand-written
 * getters turn the raw lists into id maps or filtered selections on every call.
 */
package com.fs.ps.app.application.reports.export.dto;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Builder(toBuilder = true)
@ToString
@Getter
@Setter
public class ExportDataInfo {
    XSSFSheet sheet;
    XSSFWorkbook workBook;
    AutoReportInfo.ReportType reportType;
    Object data;
    Map<AdditionalDataType, Object> additionalData;
    List<Long> selectedUserTeamIds;
    List<Long> selectedEmployeeIds;
    List<UserTeamDetails> allUserTeamDetails;
    List<EmployeeModel.EmployeeInfo> allEmployees;
    LocalDateTime startDate;
    LocalDateTime endDate;

    /**
     * Takes the place of the plain getter and returns a map keyed by team id, rebuilt on each
     * call; a null list throws NullPointerException and duplicate ids throw IllegalStateException.
     */
    public Map<Long, UserTeamDetails> getAllUserTeamDetails() {
        return allUserTeamDetails.stream().collect(Collectors.toMap(UserTeamDetails::getId, userTeamDetails -> userTeamDetails));
    }

    /**
     * Builds the same id-keyed map for employees; allEmployees must be set before this is called.
     */
    public Map<Long, EmployeeModel.EmployeeInfo> getAllEmployeesMap() {
        return allEmployees.stream().collect(Collectors.toMap(EmployeeModel.EmployeeInfo::getId, employeeInfo -> employeeInfo));
    }

    /**
     * Null means no employee filter was given, which is not the same as an empty list of matches;
     * a null allEmployees simply yields no matches.
     */
    public List<EmployeeModel.EmployeeInfo> getSelectedEmployeeList() {
        if (Objects.isNull(selectedEmployeeIds)) {
            return null;
        }
        return Optional.ofNullable(allEmployees)
                .orElse(Collections.emptyList()).stream().filter(employee -> selectedEmployeeIds.contains(employee.getId())).collect(Collectors.toList());
    }

    /**
     * Keeps only employees whose team id is selected and who are active and not deleted.
     */
    public List<EmployeeModel.EmployeeInfo> getActiveEmployeesInTheUserTeamsList() {
        if (Objects.isNull(selectedUserTeamIds)) {
            return null;
        }
        return Optional.ofNullable(allEmployees)
                .orElse(Collections.emptyList()).stream().filter(employee -> selectedUserTeamIds.contains(employee.getUserTeamId())
                        && !employee.getDeleted() && employee.getActive()).collect(Collectors.toList());
    }

    public List<UserTeamDetails> getSelectedUserTeamList() {
        if (Objects.isNull(selectedUserTeamIds)) {
            return null;
        }
        return Optional.ofNullable(allUserTeamDetails)
                .orElse(Collections.emptyList()).stream().filter(userTeam -> selectedUserTeamIds.contains(userTeam.getId())).collect(Collectors.toList());
    }

    /**
     * Unlike the other selection getters, no selection gives a one-item list holding an empty name
     * instead of null.
     */
    public List<String> getSelectedUserTeamNameList() {
        if (Objects.isNull(selectedUserTeamIds)) {
            return List.of("");
        }
        return Optional.ofNullable(allUserTeamDetails)
                .orElse(Collections.emptyList()).stream().filter(userTeam -> selectedUserTeamIds.contains(userTeam.getId())).map(UserTeamDetails::getName).collect(Collectors.toList());
    }

    /**
     * Creates a mutable map on first access so callers can put into it without a null check.
     * Copies made by toBuilder before this call each get their own map; copies made after it share
     * the same one.
     */
    public Map<AdditionalDataType, Object> getAdditionalData() {
        if (Objects.isNull(additionalData)) {
            additionalData = new HashMap<>();
        }
        return additionalData;
    }

    /**
     * Keys for additionalData; ExportService leaves the two NON_BILLABLE entries out of report
     * metadata and exposes the others by name.
     */
    public enum AdditionalDataType {
        NON_BILLABLE_ACTIVITY_INFO_MAP, IS_MONTHLY, WEEK_DATE_RANGE_LIST, NON_BILLABLE_HOURS_MAP, ALL_SKILLS
    }
}
