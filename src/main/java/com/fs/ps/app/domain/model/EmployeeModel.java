package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableEmployeeModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableEmployeeModel.TABLE_NAME)
public class EmployeeModel extends BaseRepositoryModel {

    @Column(TableEmployeeModel.email)
    private String email;

    @Column(TableEmployeeModel.password)
    private String password;

    @Column(TableEmployeeModel.hashKey)
    private String hashKey;

    @Column(TableEmployeeModel.userAccessId)
    private Long userAccessId;

    @Column(TableEmployeeModel.name)
    private String name;

    @Column(TableEmployeeModel.gender)
    private String gender;

    @Column(TableEmployeeModel.qualification)
    private String qualification;

    @Column(TableEmployeeModel.dob)
    private Timestamp dob;

    @Column(TableEmployeeModel.lastLogin)
    private Timestamp lastLogin;

    @Column(TableEmployeeModel.designation)
    private String designation;

    @Column(TableEmployeeModel.mobileNumber)
    private String mobileNumber;

    @Column(TableEmployeeModel.empCode)
    private String empCode;

    // A new employee stays inactive until the account is activated
    @Builder.Default
    @Column(TableEmployeeModel.active)
    private Boolean active = false;

    @Column(TableEmployeeModel.division)
    private String division;

    @Column(TableEmployeeModel.department)
    private String department;

    @Column(TableEmployeeModel.subDepartment)
    private String subDepartment;

    @Column(TableEmployeeModel.location)
    private String location;

    @Column(TableEmployeeModel.serviceLines)
    private String serviceLines;

    @Column(TableEmployeeModel.band)
    private String band;

    @Column(TableEmployeeModel.grade)
    private String grade;

    @Column(TableEmployeeModel.dateOfJoin)
    private Timestamp dateOfJoin;

    @Column(TableEmployeeModel.exitDate)
    private Timestamp exitDate;

    @Column(TableEmployeeModel.empType)
    private String empType;

    @Column(TableEmployeeModel.deptLeadId)
    private Long deptLeadId;

    @Column(TableEmployeeModel.lobHeadId)
    private Long lobHeadId;

    @Column(TableEmployeeModel.primarySkill)
    private String primarySkill;

    @Column(TableEmployeeModel.primaryClient)
    private String primaryClient;

    @Column(TableEmployeeModel.skills)
    private String skills;

    @Builder.Default
    @Column(TableEmployeeModel.accountLocked)
    private Boolean accountLocked = false;

    @Builder.Default
    @Column(TableEmployeeModel.loginAttemptCount)
    private Integer loginAttemptCount = 0;

    @Column(TableEmployeeModel.reportingManager)
    private Long managerId;

    @Column(TableEmployeeModel.additionalUserTeamIds)
    private String additionalUserTeamIds;

    public void increaseLoginFailureCount() {
        loginAttemptCount = loginAttemptCount + 1;
    }

    public void clearLoginFailureCount() {
        loginAttemptCount = 0;
    }

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class EmployeeInfo extends BaseRepositoryModel.ItemInfo {
        private String name;
        private String email;
        private Long userRole;
        private String gender;
        private String qualification;
        private LocalDateTime dateOfBirth;
        private String designation;
        private String mobileNumber;
        private String empCode;
        private Boolean active;
        private String division;
        private String department;
        private String subDepartment;
        private String location;
        private String band;
        private String grade;
        private LocalDateTime dateOfJoin;
        private LocalDateTime exitDate;
        private String empType;
        private String primarySkill;
        private String primaryClient;
        private List<String> skills;
        private List<String> serviceLines;
        private List<Long> additionalUserTeamIds;
        private Long managerId;
        private Long deptLeadId;
        private Long lobHeadId;
    }
}
