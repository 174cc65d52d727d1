package com.fs.ps.app.application.services.request.user;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString(exclude = "password")
public class ChangePasswordRequest {
    private Long employeeId;
    private String email;
    private String key;
    private String identifier;
    private String password;
}
