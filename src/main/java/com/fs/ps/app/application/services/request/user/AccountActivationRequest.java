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
@ToString
public class AccountActivationRequest {
    private Long userId;
    private String email;
    private String key;
    private String identifier;
    // true when the e-mail is the registration's activation, false for a password change
    private boolean registration;
}
