/*
 * Static lookups that turn an employee id or a user team id into a display name, using maps the
 * caller has already loaded.
 */
package com.fs.ps.app.application.reports.utils;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.Map;
import java.util.Objects;

public class EmployeeUtils {

    /**
     * Returns an empty string when the map or the id is null or the id has no entry, so an id of 7
     * missing from the map gives an empty string.
     */
    public static String getEmployeeName(Map<Long, EmployeeModel.EmployeeInfo> employeeInfoMap, Long employeeId) {
        EmployeeModel.EmployeeInfo employeeInfo = null;
        if (Objects.nonNull(employeeInfoMap) && Objects.nonNull(employeeId)) {
            employeeInfo = employeeInfoMap.get(employeeId);
        }

        return Objects.nonNull(employeeInfo) ? employeeInfo.getName() : "";
    }

    /**
     * Uses the same empty-string fallback as getEmployeeName, applied to user team details.
     */
    public static String getEmployeeUserTeamName(Map<Long, EmployeeResponse.UserTeamDetails> allUserTeamDetails, Long userTeamId) {
        EmployeeResponse.UserTeamDetails userTeamDetails = null;
        if (Objects.nonNull(allUserTeamDetails) && Objects.nonNull(userTeamId)) {
            userTeamDetails = allUserTeamDetails.get(userTeamId);
        }

        return Objects.nonNull(userTeamDetails) ? userTeamDetails.getName() : "";
    }
}
