package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.appconfig.ConfigType;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.HolidayModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountActivationCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAppConfigCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAttendanceCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IEmployeeCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IHolidayCrudRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeRepositoryService {

    @Autowired
    private IEmployeeCrudRepository employeeCrudRepository;

    @Autowired
    private IAttendanceCrudRepository attendanceCrudRepository;

    @Autowired
    private IHolidayCrudRepository holidayCrudRepository;

    @Autowired
    private IAppConfigCrudRepository appConfigCrudRepository;

    @Autowired
    private IAccountActivationCrudRepository accountActivationCrudRepository;

    // Employees

    public Mono<EmployeeModel> save(EmployeeModel employeeModel) {
        return employeeCrudRepository.save(employeeModel);
    }

    public Mono<EmployeeModel> findById(Long employeeId) {
        return employeeCrudRepository.findById(employeeId);
    }

    public Mono<EmployeeModel> findEmployeeByEmail(String email) {
        return employeeCrudRepository.findByEmail(email);
    }

    public Flux<EmployeeModel> findEmployeeByTeamIds(List<String> teamIds) {
        return employeeCrudRepository.findByTeamIds(teamIds);
    }

    public Flux<EmployeeModel> findAllActiveEmployees(Boolean isActive) {
        return employeeCrudRepository.findByActive(isActive);
    }

    public Flux<EmployeeModel> findAllEmployees() {
        return employeeCrudRepository.findAll();
    }

    public Flux<EmployeeModel> findAllEmployees(List<Long> employeeIds) {
        return employeeCrudRepository.findAllById(employeeIds);
    }

    public Mono<Void> deleteEmployeeById(Long employeeId) {
        return employeeCrudRepository.removeById(employeeId);
    }

    // Account activation

    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel) {
        return accountActivationCrudRepository.save(accountsActivationModel);
    }

    public Mono<AccountsActivationModel> getAccountActivationModel(Long employeeId, String identifier) {
        return accountActivationCrudRepository.findByEmployeeIdAndIdentifier(employeeId, identifier);
    }

    public Mono<Void> deleteAccountActivationModel(String identifier) {
        return accountActivationCrudRepository.removeByIdentifier(identifier);
    }

    // Attendance

    public Mono<AttendanceModel> save(AttendanceModel attendanceModel) {
        return attendanceCrudRepository.save(attendanceModel);
    }

    public Flux<AttendanceModel> findAttendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        return attendanceCrudRepository.findByEmpIdAndDate(employeeId, startDate, endDate);
    }

    public Flux<AttendanceModel> findAttendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        return attendanceCrudRepository.findByTeam(userTeamIds, startDate, endDate);
    }

    public Mono<Void> deleteAttendanceById(Long attendanceId) {
        return attendanceCrudRepository.removeById(attendanceId);
    }

    // Application config (teams, roles and their modules)

    public Mono<AppConfigModel> save(AppConfigModel appConfigModel) {
        return appConfigCrudRepository.save(appConfigModel);
    }

    // Every read goes to the database; useCache is accepted but nothing is cached
    public Mono<AppConfigModel> findAppConfigById(Long configId, boolean useCache) {
        return appConfigCrudRepository.findById(configId);
    }

    public Flux<AppConfigModel> findAppConfigs(ConfigType type) {
        return appConfigCrudRepository.findByTypeAndDeleted(type, false);
    }

    public Flux<AppConfigModel> findAllAppConfigs() {
        return appConfigCrudRepository.findAll();
    }

    public Mono<Void> removeAppConfig(Long configId) {
        return appConfigCrudRepository.removeById(configId);
    }

    // Holidays

    public Mono<HolidayModel> save(HolidayModel holidayModel) {
        return holidayCrudRepository.save(holidayModel);
    }

    public Mono<HolidayModel> findHolidayById(Long holidayId) {
        return holidayCrudRepository.findById(holidayId);
    }

    public Flux<HolidayModel> getHolidays(LocalDateTime startDate, LocalDateTime endDate) {
        return holidayCrudRepository.findByHolidayDateBetween(DateUtils.toTimeStamp(startDate), DateUtils.toTimeStamp(endDate));
    }

    public Mono<Void> removeHolidayById(Long holidayId) {
        return holidayCrudRepository.removeById(holidayId);
    }
}
