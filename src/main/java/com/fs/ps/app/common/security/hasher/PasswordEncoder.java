package com.fs.ps.app.common.security.hasher;

import com.fs.ps.app.common.security.PasswordUtil;

import org.springframework.stereotype.Component;

@Component
public class PasswordEncoder {

    public String encryptString(String password, String hashKey) {
        return PasswordUtil.encryptString(password, hashKey);
    }

    public String decrypt(String encryptedPassword, String hashKey) {
        return PasswordUtil.decrypt(encryptedPassword, hashKey);
    }
}
