/*
 * Runs employee accounts over Reactor: sign-in with password check and lockout counting, token
 * refresh, activation and password-reset flows, profile and flag changes, listings and daily
 * attendance. Storage goes through EmployeeRepositoryService, and each public result is a Mono or
 * Flux, so no work runs until it is subscribed. login and authRefresh both issue tokens, then
 * enrich them through info, attach payloads encrypted with the new auth token, and start
 * markAttendance without waiting for it. create passes into initiateAccountActivation, whose
 * stored record must pass validateAccountActivation before changePassword sets a password and
 * deletes that record.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.GenericService;
import com.fs.ps.app.application.security.JwtTokenUtils;
import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.exception.SecurityException;
import com.fs.ps.app.common.security.PasswordUtil;
import com.fs.ps.app.common.security.hasher.PasswordEncoder;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.constraints.NotNull;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The lockout limit read in login comes from appConfig, which this class gets from GenericService
 * rather than declaring it.
 */
@Service
@Slf4j
public class EmployeeService extends GenericService implements IEmployeeService {

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private EmployeeMapper employeeMapper;

    /**
     * Builds the access and refresh tokens and the activation key, and checks whether a stored
     * activation key has expired.
     */
    @Autowired
    private JwtTokenUtils jwtTokenUtils;

    /**
     * Supplies the role configuration for an employee's user role, which login and authRefresh
     * encrypt into the access control payload.
     */
    @Autowired
    private ApplicationConfigService applicationConfigService;

    /**
     * Receives the registration, update, activation and password events after the matching save
     * has emitted.
     */
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    /**
     * Works with the per-employee hash key: login decrypts the stored password with it, and the
     * password-setting methods encrypt with it.
     */
    @Autowired
    private PasswordEncoder passwordEncoder;


    @Override
    public Mono<AuthResponse> login(AuthRequest authRequest) {
        Mono<EmployeeModel> employeeModel = getEmployeeRepositoryService().findEmployeeByEmail(authRequest.getEmail());

        return employeeModel.filter(EmployeeModel::getActive)
                .filter(filteredEmployeeModel -> !filteredEmployeeModel.getDeleted())
                .flatMap(employee -> {

                    // Returns before the try block, so a locked account's record is not saved
                    // again and its counters stay as they are.
                    if (employee.getAccountLocked()) {
                        return Mono.error(new SecurityException(BaseException.ErrorCode.USER_ACCOUNT_LOCKED));
                    }

                    var authResponseBuilder = AuthResponse.builder();

                    try {
                        // Decrypts the stored password with this employee's hash key and compares
                        // the plain text with the submitted password.
                        if (passwordEncoder.decrypt(employee.getPassword(), employee.getHashKey()).equals(authRequest.getPassword())) {
                            log.debug("Login success");
                            // A successful sign-in resets the failure counter, so earlier failures
                            // never count toward a later lock.
                            employee.clearLoginFailureCount();
                            employee.setLastLogin(DateUtils.getCurrentTimeStamp());
                            // Both tokens are built from a fixed one-element list holding ADMIN
                            // and the request email, whatever role the employee has.
                            authResponseBuilder.authToken(jwtTokenUtils.generateToken(Collections.singletonList("ADMIN"), authRequest.getEmail()))
                                    .authRefreshToken(jwtTokenUtils.generateRefreshToken(Collections.singletonList("ADMIN"), authRequest.getEmail()))
                                    .employeeId(employee.getId());

                            return Mono.just(authResponseBuilder.build());
                        } else {
                            employee.increaseLoginFailureCount();
                            // The comparison is strictly greater than. With a limit of 3 and one
                            // added per failure, the third failure leaves the count at 3 and
                            // unlocked, and the fourth makes it 4 and locks the account.
                            if (employee.getLoginAttemptCount() > appConfig.getMaxLoginAttemptCount()) {
                                employee.setAccountLocked(true);
                            }
                            return Mono.error(new SecurityException(BaseException.ErrorCode.USER_INVALID_CREDENTIALS));
                        }
                    } finally {
                        // Persist login counters and lock state whatever the outcome
                        getEmployeeRepositoryService().save(employee)
                                .doOnSuccess(savedEmployee -> log.debug("Updated employee security details {}", savedEmployee.getId()))
                                .subscribe();
                    }
                })
                .flatMap(authResponse -> {
                    // Runs only after a successful password check. info fails with NOT_FOUND when
                    // the employee or the employee's default team cannot be loaded, and that error
                    // replaces the tokens.
                    return info(authResponse.getEmployeeId())
                            .flatMap(employeeDetails -> {
                                // Subscribed on its own, so the response does not wait for the
                                // attendance write and an attendance failure does not fail the
                                // sign-in.
                                markAttendance(authResponse.getEmployeeId(), LocalDateTime.now()).subscribe();
                                authResponse.setEmployee(employeeDetails);
                                // Both encrypted payloads are derived with the auth token issued
                                // in this call, so they belong with that token.
                                authResponse.setEncryptedEmployee(employeeMapper.getEncryptedEmployee(employeeDetails, authResponse.getAuthToken()));
                                // When the user role has no role configuration, the response is
                                // returned without access control.
                                return applicationConfigService
                                        .getRoleConfig(employeeDetails.getUserRole())
                                        .map(roleConfig -> {
                                            authResponse.setAccessControl(employeeMapper.getEncryptedAccessControl(roleConfig, authResponse.getAuthToken()));
                                            return authResponse;
                                        })
                                        .switchIfEmpty(Mono.just(authResponse));
                            })
                            .switchIfEmpty(Mono.just(authResponse));
                })
                .switchIfEmpty(Mono.error(new SecurityException(BaseException.ErrorCode.USER_INVALID_CREDENTIALS)));
    }

    @Override
    public Mono<AuthResponse> authRefresh(@NotNull Long userId) {

        var authResponseBuilder = AuthResponse.builder();
        return getEmployeeRepositoryService().findById(userId)
                // As at sign-in: no tokens for an inactive, deleted or locked account
                .filter(employee -> Boolean.TRUE.equals(employee.getActive()) && !Boolean.TRUE.equals(employee.getDeleted()) && !Boolean.TRUE.equals(employee.getAccountLocked()))
                .map(employee -> {
                    // Uses the same fixed ADMIN list as login, but takes the email from the stored
                    // record.
                    return authResponseBuilder.authToken(jwtTokenUtils.generateToken(Collections.singletonList("ADMIN"), employee.getEmail()))
                            .authRefreshToken(jwtTokenUtils.generateRefreshToken(Collections.singletonList("ADMIN"), employee.getEmail()))
                            .employeeId(employee.getId()).build();
                })
                .flatMap(authResponse -> {
                    // Enrichment matches login, including the detached attendance mark.
                    return info(authResponse.getEmployeeId())
                            .flatMap(employeeDetails -> {
                                // markAttendance reuses the same day's record, so repeated
                                // refreshes within one day add no further attendance rows.
                                markAttendance(authResponse.getEmployeeId(), LocalDateTime.now()).subscribe();
                                authResponse.setEmployee(employeeDetails);
                                authResponse.setEncryptedEmployee(employeeMapper.getEncryptedEmployee(employeeDetails, authResponse.getAuthToken()));
                                return applicationConfigService
                                        .getRoleConfig(employeeDetails.getUserRole())
                                        .map(roleConfig -> {
                                            authResponse.setAccessControl(employeeMapper.getEncryptedAccessControl(roleConfig, authResponse.getAuthToken()));
                                            return authResponse;
                                        })
                                        .switchIfEmpty(Mono.just(authResponse));
                            })
                            .switchIfEmpty(Mono.just(authResponse));
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> initiateAccountActivation(AccountActivationRequest accountActivationRequest) {
        Mono<EmployeeModel> employeeModel = getEmployeeRepositoryService().findEmployeeByEmail(accountActivationRequest.getEmail());
        // Created when the method is called, not on subscription, so resubscribing to the returned
        // Mono would reuse this identifier.
        final var identifier = UUID.randomUUID().toString();

        return employeeModel
                .flatMap(employee -> {
                    // The record starts not expired, and its key is a token for the request email.
                    // The expiry of that token later decides validity in
                    // validateAccountActivation.
                    return save(AccountsActivationModel.builder().employeeId(employee.getId()).identifier(identifier).expired(false)
                            .key(jwtTokenUtils.generateToken(Collections.singletonList("ADMIN"), accountActivationRequest.getEmail()))
                            .build())
                            .map(accountsActivationModel -> Pair.of(accountsActivationModel, employee));
                })
                .flatMap(employeeActivationModelPair -> {
                    // A registration request publishes the account-activation event; any other
                    // request publishes the change-password event. The payload is the activation
                    // record paired with the employee under the key "data".
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, accountActivationRequest.isRegistration() ? NotificationEvent.NotificationEventType.INITIATE_USER_ACCOUNT_ACTIVATE : NotificationEvent.NotificationEventType.INITIATE_USER_CHANGE_PASSWORD, Collections.singletonMap("data", employeeActivationModelPair)));
                    return Mono.just(GeneralResponse.builder().success(true).build());
                })
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.USER_UNABLE_TO_GENERATE_ACTIVATION_KEY)));
    }

    @Override
    public Mono<GeneralResponse> validateAccountActivation(AccountActivationRequest accountActivationRequest) {
        return getEmployeeRepositoryService().findById(accountActivationRequest.getUserId())
                .flatMap(employee -> {
                    return getAccountActivationModel(accountActivationRequest.getUserId(), accountActivationRequest.getIdentifier());
                })
                .filter(accountsActivationModel -> !accountsActivationModel.isExpired() && !jwtTokenUtils.isTokenExpired(accountsActivationModel.getKey()))
                .flatMap(accountsActivationModel -> Mono.just(GeneralResponse.builder().success(true).build()))
                .switchIfEmpty(Mono.just(GeneralResponse.builder().success(false).build()));
    }

    @Override
    public Mono<GeneralResponse> changePassword(ChangePasswordRequest changePasswordRequest) {
        return validateAccountActivation(AccountActivationRequest.builder()
                .userId(changePasswordRequest.getEmployeeId())
                .key(changePasswordRequest.getKey())
                .identifier(changePasswordRequest.getIdentifier())
                .build())
                .filter(GeneralResponse::isSuccess)
                .flatMap(generalResponse -> getEmployeeRepositoryService().findEmployeeByEmail(changePasswordRequest.getEmail()))
                // The activation was validated for this employee id only
                .filter(employee -> Objects.equals(employee.getId(), changePasswordRequest.getEmployeeId()))
                .map(employee -> {
                    employee.setHashKey(PasswordUtil.generate(32));
                    employee.setAccountLocked(false);
                    employee.setActive(true);
                    employee.setDeleted(false);
                    employee.setHashKey(PasswordUtil.generate(32));
                    // Encrypts with the hash key set just above, so the stored password and key
                    // stay paired for the decrypt in login. The account is also unlocked,
                    // activated and undeleted.
                    employee.setPassword(passwordEncoder.encryptString(changePasswordRequest.getPassword(), employee.getHashKey()));
                    return employee;
                })
                .flatMap(getEmployeeRepositoryService()::save)
                .flatMap(employee -> {
                    // The event carries the saved employee, so listeners see the state after
                    // persistence.
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.USER_ACCOUNT_ACTIVATION_CONFIRMATION, Collections.singletonMap("data", employee)));
                    return Mono.just(GeneralResponse.builder().success(true).build());
                })
                .flatMap(generalResponse -> deleteAccountActivationModel(changePasswordRequest.getIdentifier()).thenReturn(generalResponse))
                .switchIfEmpty(Mono.just(GeneralResponse.builder().success(false).build()));
    }

    @Override
    public Mono<GeneralResponse> updatePassword(UpdatePasswordRequest updatePasswordRequest) {
        if (Objects.nonNull(updatePasswordRequest.getCurrentPassword()) && Objects.nonNull(updatePasswordRequest.getNewPassword())) {
            return employeeRepositoryService.findEmployeeByEmail(updatePasswordRequest.getEmail())
                    .map(employee -> {
                        // Checks the current password by encrypting the supplied value with the
                        // stored hash key and matching the result against the stored password.
                        if (passwordEncoder.encryptString(updatePasswordRequest.getCurrentPassword(), employee.getHashKey()).equals(employee.getPassword())) {
                            employee.setHashKey(PasswordUtil.generate(32));
                            employee.setAccountLocked(false);
                            employee.setActive(true);
                            employee.setDeleted(false);
                            employee.setHashKey(PasswordUtil.generate(32));
                            // The new password is encrypted with the freshly set hash key. The
                            // account is unlocked, activated and undeleted as part of the change.
                            employee.setPassword(passwordEncoder.encryptString(updatePasswordRequest.getNewPassword(), employee.getHashKey()));
                            return employee;
                        } else {
                            throw new SecurityException(BaseException.ErrorCode.USER_INVALID_CREDENTIALS);
                        }
                    })
                    .flatMap(getEmployeeRepositoryService()::save)
                    .flatMap(employee -> {
                        notificationEventPublisher.publishEvent(new NotificationEvent(this, NotificationEvent.NotificationEventType.EMPLOYEE_PASSWORD_UPDATED, Collections.singletonMap("data", employee)));
                        return Mono.just(GeneralResponse.builder().success(true).build());
                    })
                    .switchIfEmpty(Mono.just(GeneralResponse.builder().success(false).build()));
        }


        return Mono.just(GeneralResponse.builder().success(false).build());

    }

    @Override
    public Mono<Object> create(EmployeeRequest employeeRequest) {
        var employeeModel = employeeMapper.map(employeeRequest);
        // The new employee gets its own hash key, which the password set later through
        // changePassword is encrypted with.
        employeeModel.setHashKey(PasswordUtil.generate(32));
        employeeModel.setCreatedBy(employeeRequest.getCreatedBy());

        return employeeRepositoryService.findEmployeeByEmail(employeeRequest.getEmail())
                .flatMap(employee -> Mono.error(new ApplicationException(BaseException.ErrorCode.EMPLOYEE_ALREADY_EXIST)))
                .switchIfEmpty(saveOrUpdateEmployeeModel(employeeRequest.getAdditionalUserTeamIds(), employeeModel, NotificationEvent.NotificationEventType.EMPLOYEE_REGISTERED)
                        .flatMap(employeeResponse -> initiateAccountActivation(
                                AccountActivationRequest.builder()
                                        .registration(true)
                                        .userId(employeeResponse.getId())
                                        .email(employeeResponse.getEmail())
                                        .build()
                        ).thenReturn(employeeResponse))
                );

    }

    private Mono<EmployeeResponse> saveOrUpdateEmployeeModel(List<Long> userAdditionalTeams, EmployeeModel employeeModel, NotificationEvent.NotificationEventType notificationEventType
    ) {
        var newEmployeeModel = employeeRepositoryService.save(employeeModel);

        return newEmployeeModel
                .map(savedEmployeeModel -> {

                    notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", savedEmployeeModel)));
                    return employeeMapper.map(savedEmployeeModel);
                });
    }

    @Override
    public Mono<EmployeeResponse> update(EmployeeRequest employeeRequest) {
        // A missing id gives NOT_FOUND. The mapper merges the request into the stored record, and
        // then the lines below copy the security fields back from the stored record. As a result
        // an update cannot change the password, hash key, counters, last login, lock, active or
        // deleted state.
        return employeeRepositoryService.findById(employeeRequest.getId())
                .map(employeeModel -> {
                    var employeeModelToUpdate = employeeMapper.map(employeeModel, employeeRequest);
                    employeeModelToUpdate.setActive(employeeModel.getActive());
                    employeeModelToUpdate.setPassword(employeeModel.getPassword());
                    employeeModelToUpdate.setHashKey(employeeModel.getHashKey());
                    employeeModelToUpdate.setLoginAttemptCount(employeeModel.getLoginAttemptCount());
                    employeeModelToUpdate.setLastLogin(employeeModel.getLastLogin());
                    employeeModelToUpdate.setAccountLocked(employeeModel.getAccountLocked());
                    employeeModelToUpdate.setHashKey(employeeModel.getHashKey());
                    employeeModelToUpdate.setDeleted(employeeModel.getDeleted());
                    // The request's createdBy value is recorded as the modifier.
                    employeeModelToUpdate.setModifiedBy(employeeRequest.getCreatedBy());
                    return employeeModelToUpdate;
                })
                .flatMap(employeeModel -> saveOrUpdateEmployeeModel(employeeRequest.getAdditionalUserTeamIds(), employeeModel, NotificationEvent.NotificationEventType.EMPLOYEE_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<EmployeeResponse> updateEmployeesRole(@NotNull EmployeeRolesRequest employeeRolesRequest) {
        return employeeRepositoryService.findAllEmployees(List.copyOf(employeeRolesRequest.getUserRoles().keySet()))
                .map(employeeModel -> {
                    employeeModel.setUserAccessId(employeeRolesRequest.getUserRoles().get(employeeModel.getId()));
                    employeeModel.setModifiedBy(employeeRolesRequest.getModifiedBy());
                    return employeeModel;
                })
                .flatMap(employeeModel -> employeeRepositoryService.save(employeeModel))
                .map(employeeMapper::map);
    }

    @Override
    public Mono<EmployeeResponse.EmployeeSuccessResponse> delete(Long id, Boolean isDelete) {
        return employeeRepositoryService.findById(id)
                .map(employee -> {
                    employee.setDeleted(isDelete);
                    return employee;
                })
                .flatMap(employeeRepositoryService::save)
                .map(employee -> EmployeeResponse.EmployeeSuccessResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.USER_ACCOUNT_ACTIVATION_FAILED)));
    }

    @Override
    public Mono<EmployeeResponse.EmployeeSuccessResponse> active(Long id, Boolean isActive) {
        return employeeRepositoryService.findById(id)
                .map(employee -> {
                    employee.setActive(isActive);
                    return employee;
                })
                .flatMap(employeeRepositoryService::save)
                .map(employee -> EmployeeResponse.EmployeeSuccessResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.USER_ACCOUNT_ACTIVATION_FAILED)));
    }

    @Override
    public Mono<EmployeeResponse.EmployeeSuccessResponse> unlock(Long id, Boolean isUnlock) {
        return employeeRepositoryService.findById(id)
                .map(employee -> {
                    employee.setAccountLocked(!Boolean.TRUE.equals(isUnlock));
                    if (Boolean.TRUE.equals(isUnlock)) {
                        employee.clearLoginFailureCount();
                    }
                    return employee;
                })
                .flatMap(employeeRepositoryService::save)
                .map(employee -> EmployeeResponse.EmployeeSuccessResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.USER_ACCOUNT_UNLOCK_FAILED)));
    }

    @Override
    public Mono<EmployeeResponse.EmployeeSuccessResponse> remove(Long id) {
        return employeeRepositoryService.deleteEmployeeById(id)
                .thenReturn(EmployeeResponse.EmployeeSuccessResponse.builder().success(true).build());
    }

    @Override
    public Flux<EmployeeResponse> list(List<String> userTeamIds) {

        return employeeRepositoryService
                .findEmployeeByTeamIds(userTeamIds)
                .map(employeeMapper::map)
                .flatMap(employeeResponse -> employeeMapper.mapUserTeamDetail(employeeResponse.getUserTeamId())
                        .flatMap(userTeamDetails -> {
                            employeeResponse.setDefaultUserTeamDetails(userTeamDetails);
                            return Mono.just(employeeResponse);
                        }).switchIfEmpty(Mono.just(employeeResponse))
                )
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<EmployeeResponse> listAll(Boolean isActive) {
        return employeeRepositoryService.findAllActiveEmployees(isActive)
                .map(employeeMapper::mapBasic)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<EmployeeResponse> listAll() {
        return employeeRepositoryService.findAllEmployees()
                .map(employeeMapper::mapBasic)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<EmployeeResponse> getEmployeeDetails(Long id) {
        return employeeRepositoryService.findById(id)
                .map(employeeMapper::mapMinimum);
    }

    @Override
    public Mono<EmployeeResponse> info(Long id) {
        return employeeRepositoryService.findById(id)
                .flatMap(employeeModel -> {

                    return employeeMapper.mapUserTeamDetail(employeeModel.getUserTeamId())
                            .map(userTeamDetails -> {
                                EmployeeResponse employeeResponse = employeeMapper.map(employeeModel, true);
                                employeeResponse.setDefaultUserTeamDetails(userTeamDetails);
                                return employeeResponse;
                            });
                })
                .flatMap(employeeResponse -> employeeMapper.mapEmployeeDetail(employeeResponse.getManagerId())
                        .flatMap(managerDetails -> {
                            employeeResponse.setManagerDetails(managerDetails);
                            return Mono.just(employeeResponse);
                        })
                        .switchIfEmpty(Mono.just(employeeResponse))
                )
                .flatMap(employeeResponse -> employeeMapper.mapEmployeeDetail(employeeResponse.getLobHeadId())
                        .flatMap(lobHeadDetails -> {
                            employeeResponse.setLobHeadDetails(lobHeadDetails);
                            return Mono.just(employeeResponse);
                        })
                        .switchIfEmpty(Mono.just(employeeResponse))
                )
                .flatMap(employeeResponse -> employeeMapper.mapUserRoleDetail(employeeResponse.getUserRole())
                        .flatMap(userAccessRoles -> {
                            employeeResponse.setUserAccessDetails(userAccessRoles);
                            return Mono.just(employeeResponse);
                        })
                        .switchIfEmpty(Mono.just(employeeResponse))
                )
                .flatMap(employeeResponse -> employeeMapper.mapEmployeeDetail(employeeResponse.getDeptLeadId())
                        .flatMap(deptLeadDetails -> {
                            employeeResponse.setDepartmentLeadDetails(deptLeadDetails);
                            return Mono.just(employeeResponse);
                        })
                        .switchIfEmpty(Mono.just(employeeResponse))
                )
                .flatMap(employeeResponse -> employeeMapper.mapUserTeamDetails(employeeResponse.getAdditionalUserTeamIds())
                        .collectList()
                        .flatMap(additionalUserTeams -> {
                            employeeResponse.setAdditionalUserTeamDetails(additionalUserTeams);
                            return Mono.just(employeeResponse);
                        })
                        .switchIfEmpty(Mono.just(employeeResponse))
                )
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));

    }

    @Override
    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel) {
        return employeeRepositoryService.save(accountsActivationModel);
    }

    @Override
    public Mono<EmployeeResponse.EmployeeAttendanceResponse> markAttendance(Long employeeId, LocalDateTime date) {
        log.debug("Marking attendance for employee : " + employeeId + ", date : " + date);
        // Reuse the day's attendance if present, otherwise record a new one
        return employeeRepositoryService.findAttendance(employeeId, DateUtils.dayStart(date), DateUtils.dayEnd(date))
                .switchIfEmpty(employeeRepositoryService.findById(employeeId)
                        .map(employee -> {
                            // The new record copies the employee's current default team, so a
                            // later team change does not alter earlier attendance.
                            var attendanceModel = new AttendanceModel();
                            attendanceModel.setMarkTime(DateUtils.toTimeStamp(date));
                            attendanceModel.setEmployeeId(employeeId);
                            attendanceModel.setUserTeamId(employee.getUserTeamId());
                            return attendanceModel;
                        })
                        .flatMap(attendanceModel -> employeeRepositoryService.save(attendanceModel)))
                .next()
                .map(attendanceModel -> EmployeeResponse.EmployeeAttendanceResponse
                        .builder()
                        .id(attendanceModel.getId())
                        .employeeId(attendanceModel.getEmployeeId())
                        .userTeamId(attendanceModel.getUserTeamId())
                        .markDate(DateUtils.toStringDate(attendanceModel.getMarkTime()))
                        .build()
                );
    }

    @Override
    public Mono<EmployeeResponse.EmployeeSuccessResponse> deleteAttendance(Long id) {
        return employeeRepositoryService.deleteAttendanceById(id)
                .thenReturn(EmployeeResponse.EmployeeSuccessResponse.builder().success(true).build());
    }

    @Override
    public Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        return employeeRepositoryService.findAttendance(employeeId, DateUtils.dayStart(startDate), DateUtils.dayEnd(endDate))
                .map(attendanceModel -> employeeMapper.mapAttendance(attendanceModel));
    }

    @Override
    public Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        return employeeRepositoryService.findAttendance(userTeamIds, DateUtils.dayStart(startDate), DateUtils.dayEnd(endDate))
                .map(attendanceModel -> employeeMapper.mapAttendance(attendanceModel));
    }

    /**
     * Finds the activation record by both user id and identifier, as used by
     * validateAccountActivation.
     */
    public Mono<AccountsActivationModel> getAccountActivationModel(Long userId, String identifier) {
        return employeeRepositoryService.getAccountActivationModel(userId, identifier);
    }

    /**
     * Deletes by identifier alone. changePassword calls this once a password has been set.
     */
    public Mono<Void> deleteAccountActivationModel(String identifier) {
        return employeeRepositoryService.deleteAccountActivationModel(identifier);
    }

    /**
     * login, authRefresh, initiateAccountActivation, validateAccountActivation and changePassword
     * reach the repository through this getter. It returns the same injected instance that the
     * other methods use directly.
     */
    public EmployeeRepositoryService getEmployeeRepositoryService() {
        return employeeRepositoryService;
    }

    public EmployeeMapper getEmployeeMapper() {
        return employeeMapper;
    }
}
