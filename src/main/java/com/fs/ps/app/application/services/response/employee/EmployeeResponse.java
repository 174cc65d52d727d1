package com.fs.ps.app.application.services.response.employee;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class EmployeeResponse extends EmployeeModel.EmployeeInfo {

    private UserTeamDetails defaultUserTeamDetails;
    private List<UserTeamDetails> additionalUserTeamDetails;
    private UserAccessDetails userAccessDetails;
    private EmployeeDetails managerDetails;
    private EmployeeDetails lobHeadDetails;
    private EmployeeDetails departmentLeadDetails;

    @Builder
    @Getter
    @Setter
    @ToString
    public static class UserTeamDetails {
        private Long id;
        private String name;
        private String category;
        private UserTeamDetails parent;
    }

    @Builder
    @Getter
    @ToString
    public static class UserAccessDetails {
        private Long id;
        private String name;
    }

    @Builder
    @Getter
    @ToString
    public static class UserAccessRoles {
        private Long id;
        private String name;
    }

    @Builder
    @Getter
    @ToString
    public static class EmployeeDetails {
        private Long id;
        private String name;
        private Boolean active;
        private Long userTeamId;
        private String primarySkill;
        private List<String> skills;
    }

    @Builder
    @Getter
    @ToString
    public static class EmployeeAttendanceResponse {
        private Long id;
        private Long employeeId;
        private Long userTeamId;
        private String markDate;
    }

    @Builder
    @Getter
    @ToString
    public static class EmployeeSuccessResponse {
        private boolean success;
    }

    @Builder
    @Getter
    @ToString
    public static class ModuleConfigValue {
        private String name;
        private Object value;
    }
}
