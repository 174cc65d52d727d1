/*
 * Declares reactive operations for employee authentication, account activation, passwords,
 * employee records and attendance. Authentication calls answer with AuthResponse, and record
 * changes answer with EmployeeSuccessResponse or EmployeeResponse. Attendance is queried either
 * across team ids or for one employee, and can be marked and deleted one entry at a time.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.domain.model.AccountsActivationModel;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotNull;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IEmployeeService {
    Mono<AuthResponse> login(AuthRequest authRequest);
    Mono<GeneralResponse> initiateAccountActivation(AccountActivationRequest request);
    Mono<GeneralResponse> validateAccountActivation(AccountActivationRequest request);
    Mono<GeneralResponse> changePassword(ChangePasswordRequest request);
    /**
     * Only the employee id is required. It carries NotNull.
     */
    Mono<AuthResponse> authRefresh(@NotNull Long employeeId);
    Mono<GeneralResponse> updatePassword(UpdatePasswordRequest request);

    /**
     * Returns Mono<Object>, unlike update's EmployeeResponse, so callers must inspect the emitted
     * value.
     */
    Mono<Object> create(EmployeeRequest employeeRequest);
    Mono<EmployeeResponse> update(EmployeeRequest employeeRequest);
    /**
     * Delete, active and unlock take boxed Boolean flags and share one success response type.
     */
    Mono<EmployeeResponse.EmployeeSuccessResponse> delete(Long id, Boolean isDelete);
    Mono<EmployeeResponse.EmployeeSuccessResponse> active(Long employeeId, Boolean active);
    Mono<EmployeeResponse.EmployeeSuccessResponse> unlock(Long employeeId, Boolean unlocked);

    Mono<EmployeeResponse.EmployeeSuccessResponse> remove(Long id);

    /**
     * Takes team ids as Strings, whereas attendance takes them as Longs.
     */
    Flux<EmployeeResponse> list(List<String> userTeamIds);
    /**
     * This overload filters by a boxed Boolean, and the overload below takes no filter.
     */
    Flux<EmployeeResponse> listAll(Boolean isActive);
    Flux<EmployeeResponse> listAll();

    Mono<EmployeeResponse> getEmployeeDetails(Long employeeId);

    Mono<EmployeeResponse> info(Long employeeId);

    Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(List<Long> userTeamIds, LocalDateTime fromDate, LocalDateTime toDate);

    /**
     * Takes and returns the activation domain model directly, not a request or response type.
     */
    Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel);

    Mono<EmployeeResponse.EmployeeAttendanceResponse> markAttendance(Long employeeId, LocalDateTime onDate);
    Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(Long employeeId, LocalDateTime fromDate, LocalDateTime toDate);

    Mono<EmployeeResponse.EmployeeSuccessResponse> deleteAttendance(Long attendanceId);
    /**
     * The request is NotNull, and the result streams one EmployeeResponse per affected employee.
     */
    Flux<EmployeeResponse> updateEmployeesRole(@NotNull EmployeeRolesRequest employeeRolesRequest);
}
