/*
 * Converts employee data between requests, domain models and responses, and resolves team, role
 * and employee ids into small detail objects. It also builds encrypted strings for an employee and
 * for access settings. Responses are built in layers: mapMinimum gives the core fields, mapBasic
 * adds organisational fields, and the full map adds dates, contacts and reporting ids on top. Id
 * lookups go through EmployeeRepositoryService as reactive calls. Most lookups fall back to a
 * placeholder named "Unknown" when nothing is found, so callers still get one element per id.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.common.security.PasswordUtil;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeMapper extends BaseMapper {


    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private JsonUtils jsonUtils;

    /**
     * New employees start with deleted set to false. All other fields come from the update
     * overload.
     */
    public EmployeeModel map(EmployeeRequest employeeRequest) {
        EmployeeModel employeeModel = EmployeeModel.builder()
                .deleted(false)
                .build();
        return map(employeeModel, employeeRequest);
    }

    /**
     * Builds on a copy of the existing model, so fields not set here, such as active, exitDate and
     * deleted, keep their stored values. The id is taken from the request, and the request's
     * userRole is stored as userAccessId. The email is lowercased, so a null email throws a
     * NullPointerException. Date of birth and date of join are converted to timestamps through
     * DateUtils.
     */
    public EmployeeModel map(EmployeeModel employeeModel, EmployeeRequest employeeRequest) {
        return super.map(employeeModel.toBuilder()
                .id(employeeRequest.getId())
                .name(employeeRequest.getName())
                .email(employeeRequest.getEmail().toLowerCase())
                .userTeamId(employeeRequest.getUserTeamId())
                .userAccessId(employeeRequest.getUserRole())
                .gender(employeeRequest.getGender())
                .qualification(employeeRequest.getQualification())
                .dob(DateUtils.toTimeStamp(employeeRequest.getDateOfBirth()))
                .designation(employeeRequest.getDesignation())
                .mobileNumber(employeeRequest.getMobileNumber())
                .empCode(employeeRequest.getEmpCode())
                .division(employeeRequest.getDivision())
                .department(employeeRequest.getDepartment())
                .subDepartment(employeeRequest.getSubDepartment())
                .location(employeeRequest.getLocation())
                .band(employeeRequest.getBand())
                .grade(employeeRequest.getGrade())
                .dateOfJoin(DateUtils.toTimeStamp(employeeRequest.getDateOfJoin()))
                .empType(employeeRequest.getEmpType())
                .primarySkill(employeeRequest.getPrimarySkill())
                .primaryClient(employeeRequest.getPrimaryClient())
                .skills(convertListToCommaSeparatedString(employeeRequest.getSkills()))
                .serviceLines(convertListToCommaSeparatedString(employeeRequest.getServiceLines()))
                .additionalUserTeamIds(convertLongListToCommaSeparatedString(employeeRequest.getAdditionalUserTeamIds()))
                .managerId(employeeRequest.getManagerId())
                .deptLeadId(employeeRequest.getDeptLeadId())
                .lobHeadId(employeeRequest.getLobHeadId())
                .build(), employeeRequest);
    }

    /**
     * Builds the smallest response, used as the base layer by mapBasic. Skills and service lines
     * are split back into lists, and nothing passes through the inherited two-argument map here.
     */
    public EmployeeResponse mapMinimum(EmployeeModel employeeModel) {
        return EmployeeResponse.builder()
                .id(employeeModel.getId())
                .primarySkill(employeeModel.getPrimarySkill())
                .skills(convertCommaStringToList(employeeModel.getSkills()))
                .serviceLines(convertCommaStringToList(employeeModel.getServiceLines()))
                .designation(employeeModel.getDesignation())
                .name(employeeModel.getName())
                .active(employeeModel.getActive())
                .email(employeeModel.getEmail())
                .userTeamId(employeeModel.getUserTeamId())
                .gender(employeeModel.getGender())
                .build();
    }

    /**
     * Adds client, role, qualification and organisational fields on top of mapMinimum, then runs
     * the result through the inherited map with the model. userAccessId is exposed as userRole.
     */
    public EmployeeResponse mapBasic(EmployeeModel employeeModel) {
        return super.map(mapMinimum(employeeModel)
                .toBuilder()
                .primaryClient(employeeModel.getPrimaryClient())
                .userRole(employeeModel.getUserAccessId())
                .email(employeeModel.getEmail())
                .qualification(employeeModel.getQualification())
                .empCode(employeeModel.getEmpCode())
                .division(employeeModel.getDivision())
                .department(employeeModel.getDepartment())
                .subDepartment(employeeModel.getSubDepartment())
                .location(employeeModel.getLocation())
                .band(employeeModel.getBand())
                .grade(employeeModel.getGrade())
                .build(), employeeModel);
    }

    /**
     * Adds date, contact and reporting fields on top of mapBasic, so the inherited map has already
     * been applied. Timestamps come back as LocalDateTime, and the additional team ids are split
     * back into a Long list.
     */
    public EmployeeResponse map(EmployeeModel employeeModel) {
        return mapBasic(employeeModel).toBuilder()
                .dateOfJoin(DateUtils.toLocalDateTime(employeeModel.getDateOfJoin()))
                .empType(employeeModel.getEmpType())
                .exitDate(DateUtils.toLocalDateTime(employeeModel.getExitDate()))
                .mobileNumber(employeeModel.getMobileNumber())
                .dateOfBirth(DateUtils.toLocalDateTime(employeeModel.getDob()))
                .managerId(employeeModel.getManagerId())
                .deptLeadId(employeeModel.getDeptLeadId())
                .lobHeadId(employeeModel.getLobHeadId())
                .additionalUserTeamIds(convertCommaStringToLongList(employeeModel.getAdditionalUserTeamIds()))
                .build();
    }


    /**
     * Picks the full mapping when isFull is true; otherwise it returns the basic layer without
     * dates, mobile number or reporting ids.
     */
    public EmployeeResponse map(EmployeeModel employeeModel, boolean isFull) {
        return isFull ? map(employeeModel) : mapBasic(employeeModel);
    }

    /**
     * The same "Unknown" placeholder, carrying the requested id, is returned when the config
     * lookup finds no team. A null id gives a placeholder with a null id, so this Mono never
     * completes empty.
     */
    public Mono<EmployeeResponse.UserTeamDetails> mapUserTeamDetail(Long userTeamId) {
        // An unset team is an unknown one
        return Mono.justOrEmpty(userTeamId).flatMap(teamId -> employeeRepositoryService.findAppConfigById(teamId, true)).flatMap(
                appConfigModel -> Mono.just(EmployeeResponse.UserTeamDetails
                        .builder().id(appConfigModel.getId()).name(appConfigModel.getName()).build())
        ).switchIfEmpty(Mono.just(EmployeeResponse.UserTeamDetails
                .builder()
                .id(userTeamId)
                .name("Unknown").build()));
    }

    /**
     * Unlike team lookups, a null role id yields an empty Mono rather than a placeholder. A
     * non-null id that the lookup cannot find still gives an "Unknown" entry with that id.
     */
    public Mono<EmployeeResponse.UserAccessDetails> mapUserRoleDetail(Long userRoleId) {
        return Objects.nonNull(userRoleId) ? employeeRepositoryService.findAppConfigById(userRoleId, true).flatMap(
                appConfigModel -> Mono.just(EmployeeResponse.UserAccessDetails
                        .builder().id(appConfigModel.getId()).name(appConfigModel.getName()).build())
        ).switchIfEmpty(Mono.just(EmployeeResponse.UserAccessDetails
                .builder()
                .id(userRoleId)
                .name("Unknown").build())) : Mono.empty();
    }

    /**
     * Flux.concat subscribes to each lookup in turn, so results come out in input order, one per
     * id. A null element gives an "Unknown" entry with a null id, while a null list gives an empty
     * Flux.
     */
    public Flux<EmployeeResponse.UserTeamDetails> mapUserTeamDetails(List<Long> userTeamsIds) {
        if (Objects.nonNull(userTeamsIds)) {
            List<Mono<EmployeeResponse.UserTeamDetails>> userTeamsList = userTeamsIds.stream().map(r -> mapUserTeamDetail(r)).collect(Collectors.toList());
            return Flux.concat(userTeamsList);
        }
        return Flux.empty();
    }

    /**
     * Lookups also run in input order, but a null element maps to an empty Mono and so is left out
     * of the result. For example, ids [5, null, 7] give at most two details.
     */
    public Flux<EmployeeResponse.EmployeeDetails> mapEmployeeDetails(List<Long> employeeIds) {
        if (Objects.nonNull(employeeIds)) {
            List<Mono<EmployeeResponse.EmployeeDetails>> employeeMonoList = employeeIds.stream().map(r -> mapEmployeeDetail(r)).collect(Collectors.toList());
            return Flux.concat(employeeMonoList);
        }
        return Flux.empty();
    }

    /**
     * A known employee yields id, name, active flag, team, primary skill and skills split into a
     * list. An id with no stored employee gives an "Unknown" entry with that id, and a null id
     * completes empty.
     */
    public Mono<EmployeeResponse.EmployeeDetails> mapEmployeeDetail(Long employeeId) {
        if (Objects.nonNull(employeeId)) {
            return employeeRepositoryService.findById(employeeId).flatMap(
                    employeeModel -> Mono.just(EmployeeResponse.EmployeeDetails
                            .builder()
                            .id(employeeModel.getId())
                            .name(employeeModel.getName())
                            .active(employeeModel.getActive())
                            .userTeamId(employeeModel.getUserTeamId())
                            .primarySkill(employeeModel.getPrimarySkill())
                            .skills(convertCommaStringToList(employeeModel.getSkills()))
                            .build())
            ).switchIfEmpty(Mono.just(EmployeeResponse.EmployeeDetails
                    .builder()
                    .id(employeeId)
                    .name("Unknown").build()));
        }
        return Mono.empty();
    }

    /**
     * Each model in the stream is converted with the full map, so responses include dates and
     * reporting ids.
     */
    public Flux<EmployeeResponse> map(Flux<EmployeeModel> employeeModel) {
        return employeeModel.flatMap(employee -> Mono.just(map(employee)));
    }

    /**
     * The mark timestamp is turned into a date string through DateUtils.
     */
    public EmployeeResponse.EmployeeAttendanceResponse mapAttendance(AttendanceModel attendanceModel) {
        return EmployeeResponse.EmployeeAttendanceResponse.builder()
                .id(attendanceModel.getId())
                .employeeId(attendanceModel.getEmployeeId())
                .markDate(DateUtils.toStringDate(attendanceModel.getMarkTime()))
                .userTeamId(attendanceModel.getUserTeamId())
                .build();
    }

    /**
     * Converts the whole response with JsonUtils.convert and encrypts that string with the given
     * key. A null response returns null without encrypting.
     */
    public String getEncryptedEmployee(EmployeeResponse employeeResponse, String key) {
        if (Objects.nonNull(employeeResponse)) {
            return PasswordUtil.encryptString(jsonUtils.convert(employeeResponse), key);
        }
        return null;
    }

    /**
     * Collapses the list into a map of module name to value before converting and encrypting it.
     * Collectors.toMap throws IllegalStateException if two entries share a name, and
     * NullPointerException if a value is null. A null or empty list returns null.
     */
    public String getEncryptedAccessControl(List<EmployeeResponse.ModuleConfigValue> roleConfigList, String key) {
        if (CollectionUtils.isNotEmpty(roleConfigList)) {
            return PasswordUtil.encryptString(jsonUtils.convert(roleConfigList.stream().collect(Collectors.toMap(EmployeeResponse.ModuleConfigValue::getName, EmployeeResponse.ModuleConfigValue::getValue))), key);
        }
        return null;
    }
}
