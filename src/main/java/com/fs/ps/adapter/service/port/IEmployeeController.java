/*
 * Declares the reactive contract for employee endpoints: create and update, the delete flag and
 * removal, listing and info, activation and unlock flags, role updates, attendance records, and an
 * authentication refresh for one employee id.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IEmployeeController {

    Mono<ResponseEntity<ServiceResponse>> create(EmployeeRequest employeeRequest);

    Mono<ResponseEntity<ServiceResponse>> update(EmployeeRequest employeeRequest);

    Mono<ResponseEntity<ServiceResponse>> delete(Long employeeId, Boolean isDelete);

    Mono<ResponseEntity<ServiceResponse>> remove(Long employeeId);

    /**
     * Unlike the other contracts in this package, which take team ids as List<Long>, list takes
     * them as List<String>.
     */
    Mono<ResponseEntity<ServiceResponse>> list(List<String> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> allActive(Boolean isActive);

    Mono<ResponseEntity<ServiceResponse>> info(Long employeeId);

    /**
     * attendance is overloaded: this form covers a list of teams over a date range, and the next
     * covers one employee over the same kind of range, so an implementation needs both.
     */
    Mono<ResponseEntity<ServiceResponse>> attendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> attendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate);

    Mono<ResponseEntity<ServiceResponse>> activate(Long employeeId, Boolean isActive);

    Mono<ResponseEntity<ServiceResponse>> unlock(Long employeeId, Boolean isUnLocked);

    Mono<ResponseEntity<ServiceResponse>> updateEmployeesRole(EmployeeRolesRequest employeeRolesRequest);

    /**
     * Marking attendance takes one employee and one date, while deleting it takes the attendance
     * record's own id.
     */
    Mono<ResponseEntity<ServiceResponse>> markAttendance(Long employeeId, LocalDateTime attendanceDate);

    Mono<ResponseEntity<ServiceResponse>> deleteAttendance(Long attendanceId);

    Mono<ResponseEntity<ServiceResponse>> authRefresh(Long employeeId);
}
