package com.fs.ps.app.common.exception;

public class SecurityException extends BaseException {

    public SecurityException(ErrorCode code) {
        super(code);
    }
}
