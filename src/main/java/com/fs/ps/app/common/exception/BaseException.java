package com.fs.ps.app.common.exception;

import lombok.Getter;
import org.springframework.http.HttpStatus;

@Getter
public class BaseException extends RuntimeException {

    private final ErrorCode code;

    public BaseException(ErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public HttpStatus getHttpStatus() {
        return code.getHttpStatus();
    }

    @Getter
    public enum ErrorCode {
        NOT_FOUND(HttpStatus.NOT_FOUND),
        DELETE_FAILED(HttpStatus.BAD_REQUEST),
        UPDATE_FAILED(HttpStatus.BAD_REQUEST),
        ACTIVATE_FAILED(HttpStatus.BAD_REQUEST),
        ARCHIVED_FAILED(HttpStatus.BAD_REQUEST),
        STATUS_UPDATE_FAILED(HttpStatus.BAD_REQUEST),
        SCHEDULE_ENABLE_FAILED(HttpStatus.BAD_REQUEST),
        EMPLOYEE_ALREADY_EXIST(HttpStatus.CONFLICT),
        USER_INVALID_CREDENTIALS(HttpStatus.UNAUTHORIZED),
        USER_ACCOUNT_LOCKED(HttpStatus.LOCKED),
        USER_ACCOUNT_ACTIVATION_FAILED(HttpStatus.BAD_REQUEST),
        USER_ACCOUNT_UNLOCK_FAILED(HttpStatus.BAD_REQUEST),
        USER_UNABLE_TO_GENERATE_ACTIVATION_KEY(HttpStatus.BAD_REQUEST);

        private final HttpStatus httpStatus;

        ErrorCode(HttpStatus httpStatus) {
            this.httpStatus = httpStatus;
        }
    }
}
