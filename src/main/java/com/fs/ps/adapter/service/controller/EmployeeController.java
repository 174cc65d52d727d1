/*
 * Employee records are exposed over HTTP under /api/v1/employees: create, update, lookup, listing,
 * activation, unlocking, role changes, deletion and attendance. Each handler binds the path, query
 * or body values and makes one IEmployeeService call. It wraps the result as the payload of a
 * ServiceResponse in a 200 response. Stream results are first gathered with collectList. Errors go
 * to the shared ExceptionHandler. getImage alone neither calls the service nor has an error path.
 * Several routes share segment counts, so the literal segments decide which handler Spring picks.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IEmployeeController;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * Spring prefers the pattern with more literal segments. GET /attendance therefore reaches
 * attendance rather than info with employeeId "attendance", and PUT or DELETE /attendance/5 beat
 * /{employeeId}/{isActive} and /{employeeId}/{isDelete}.
 */
@RestController
@RequestMapping("/api/v1/employees")
class EmployeeController implements IEmployeeController {

	/**
	 * Sole data access for every handler except getImage.
	 */
	@Autowired
	private IEmployeeService employeeService;
	/**
	 * Translates any error signalled in a handler's chain into the response Mono that replaces it.
	 */
	@Autowired
	private ExceptionHandler exceptionHandler;

	@Override
	@PostMapping
	public Mono<ResponseEntity<ServiceResponse>> create(
			@NotNull @Valid @RequestBody EmployeeRequest employeeRequest) {
		return employeeService.create(employeeRequest)
				.flatMap(employeeResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeResponse)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * Takes a numeric userId from the path and returns whatever the service builds for that user;
	 * an empty service Mono yields no response.
	 */
	@Override
	@GetMapping("/authrefresh/{userId}")
	public Mono<ResponseEntity<ServiceResponse>> authRefresh(@NotNull @PathVariable("userId") Long userId) {
		return employeeService.authRefresh(userId)
				.flatMap(employeeResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeResponse)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}


	/**
	 * Uses the same EmployeeRequest type and validation as create; only the HTTP method (PUT) and
	 * the service call differ.
	 */
	@Override
	@PutMapping
	public Mono<ResponseEntity<ServiceResponse>> update(
			@NotNull @Valid @RequestBody EmployeeRequest employeeRequest) {
		return employeeService.update(employeeRequest)
				.flatMap(employeeResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeResponse)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@GetMapping
	public Mono<ResponseEntity<ServiceResponse>> list(@NotNull @RequestParam("userTeamIds") List<String> userTeamIds) {
		// A team with no employees gives an empty list payload, not an error.
		return employeeService.list(userTeamIds).collectList()
				.map(data -> ResponseEntity.ok().body(ServiceResponse.builder().payload(data).build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * The segment becomes a Boolean, so /all/true asks the service for the listing filtered by
	 * true and /all/false for false.
	 */
	@Override
	@GetMapping("/all/{isActive}")
	public Mono<ResponseEntity<ServiceResponse>> allActive(@NotNull @PathVariable("isActive") Boolean isActive) {
		return employeeService.listAll(isActive).collectList()
				.map(data -> ResponseEntity.ok().body(ServiceResponse.builder().payload(data).build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * A non-numeric employeeId fails Long conversion before the service is asked.
	 */
	@Override
	@GetMapping("/{employeeId}")
	public Mono<ResponseEntity<ServiceResponse>> info(@NotNull @PathVariable("employeeId") Long employeeId) {
		return employeeService.info(employeeId)
				.flatMap(employee -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employee)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * Two variables after the prefix separate this from remove's single one; /5/true gives
	 * employeeId 5 and isDelete true.
	 */
	@Override
	@DeleteMapping("/{employeeId}/{isDelete}")
	public Mono<ResponseEntity<ServiceResponse>> delete(@NotNull @PathVariable("employeeId") Long employeeId, @PathVariable("isDelete") Boolean isDelete) {
		return employeeService.delete(employeeId, isDelete)
				.map(employeeActiveResponse -> ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeActiveResponse)
								.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * Single-segment DELETE; its only argument is the ID, unlike delete, which also passes a flag.
	 */
	@Override
	@DeleteMapping("/{employeeId}")
	public Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable("employeeId") Long employeeId) {
		return employeeService.remove(employeeId)
				.map(employeeDeleteResponse -> ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeDeleteResponse)
								.build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * PUT /5/false calls active(5, false), so the same route serves both activation and
	 * deactivation.
	 */
	@Override
	@PutMapping("/{employeeId}/{isActive}")
	public Mono<ResponseEntity<ServiceResponse>> activate(@NotNull @PathVariable("employeeId") Long employeeId,
			@PathVariable("isActive") Boolean isActive) {
		return employeeService.active(employeeId, isActive)
				.flatMap(employeeActiveResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(employeeActiveResponse).build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * The path variable is named isActive but binds to the parameter isUnlock, so /unlock/7/true
	 * calls unlock(7, true).
	 */
	@Override
	@PutMapping("/unlock/{employeeId}/{isActive}")
	public Mono<ResponseEntity<ServiceResponse>> unlock(@NotNull @PathVariable("employeeId") Long employeeId, @PathVariable("isActive") Boolean isUnlock) {
		return employeeService.unlock(employeeId, isUnlock)
				.flatMap(employeeActiveResponse -> Mono
						.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(employeeActiveResponse).build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	@Override
	@PutMapping("/roles")
	public Mono<ResponseEntity<ServiceResponse>> updateEmployeesRole(
			@NotNull @RequestBody EmployeeRolesRequest employeeRolesRequest) {
		return employeeService.updateEmployeesRole(employeeRolesRequest).collectList()
				.map(data -> ResponseEntity.ok().body(ServiceResponse.builder().payload(data).build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * The employee comes from the path and the moment from ?date= in ISO date-time form; both are
	 * required.
	 */
	@Override
	@PutMapping("/attendance/{employeeId}")
	public Mono<ResponseEntity<ServiceResponse>> markAttendance(@NotNull @PathVariable("employeeId") Long employeeId, @NotNull @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime date) {
		return employeeService.markAttendance(employeeId, date)
				.flatMap(attendanceResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(attendanceResponse)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * id names an attendance entry to delete, not an employee.
	 */
	@Override
	@DeleteMapping("/attendance/{id}")
	public Mono<ResponseEntity<ServiceResponse>> deleteAttendance(@NotNull @PathVariable("id") Long id) {
		return employeeService.deleteAttendance(id)
				.flatMap(deleteAttendanceResponse -> Mono.just(ResponseEntity.ok()
						.body(ServiceResponse.builder().payload(deleteAttendanceResponse)
								.build())))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

	/**
	 * The .+ pattern lets the variable keep a name with dots whole, such as a.png. The name itself
	 * is returned as the payload without any service call.
	 */
	@GetMapping("/image/{fileName:.+}")
	public Mono<ResponseEntity<ServiceResponse>> getImage(@NotNull @PathVariable("fileName") String fileName) {
		return Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(fileName).build()));
	}

	/**
	 * Team-wide attendance for the range; the list holds every element the service streams,
	 * possibly none.
	 */
	@Override
	@GetMapping(value = "/attendance")
	public Mono<ResponseEntity<ServiceResponse>> attendance(@NotNull @RequestParam List<Long> userTeamIds,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate) {
		return employeeService.attendance(userTeamIds, startDate, endDate).collectList()
				.map(data -> ResponseEntity.ok().body(ServiceResponse.builder().payload(data).build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}
	
	/**
	 * Overload keyed by one employee from the path, with the same range parameters and list
	 * wrapping as the team version.
	 */
	@Override
	@GetMapping(value = "/attendance/{employeeId}")
	public Mono<ResponseEntity<ServiceResponse>> attendance(@NotNull @PathVariable("employeeId") Long employeeId,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate,
			@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate) {
		return employeeService.attendance(employeeId, startDate, endDate).collectList()
				.map(data -> ResponseEntity.ok().body(ServiceResponse.builder().payload(data).build()))
				.onErrorResume(exception -> {
					return exceptionHandler.processException(exception);
				});
	}

}
