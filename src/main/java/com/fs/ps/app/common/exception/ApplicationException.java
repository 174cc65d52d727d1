package com.fs.ps.app.common.exception;

public class ApplicationException extends BaseException {

    public ApplicationException(ErrorCode code) {
        super(code);
    }
}
