/*
 * Returned after authentication, it holds the issued token and refresh token, the employee id and
 * record, an encrypted form of the employee and an access-control string.
 */
package com.fs.ps.app.application.services.response.user;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Setter
@Getter
@ToString
public class AuthResponse {

    private String authToken;
    private String authRefreshToken;
    private Long employeeId;
    private EmployeeResponse employee;
    private String encryptedEmployee;
    private String accessControl;

    /**
     * The builder passes arguments in field order, and four of them are Strings, so a mismatch
     * here would silently swap tokens rather than fail to compile.
     */
    AuthResponse(String authToken, String authRefreshToken, Long employeeId, EmployeeResponse employee, String encryptedEmployee, String accessControl) {
        this.authToken = authToken;
        this.authRefreshToken = authRefreshToken;
        this.employeeId = employeeId;
        this.employee = employee;
        this.encryptedEmployee = encryptedEmployee;
        this.accessControl = accessControl;
    }
}
