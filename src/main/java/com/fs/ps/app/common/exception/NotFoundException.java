package com.fs.ps.app.common.exception;

public class NotFoundException extends BaseException {

    public NotFoundException(ErrorCode code) {
        super(code);
    }
}
