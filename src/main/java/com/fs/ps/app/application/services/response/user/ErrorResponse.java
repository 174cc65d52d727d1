/*
 * Pairs an error code defined in BaseException with a readable message; ServiceResponse holds a
 * list of these.
 */
package com.fs.ps.app.application.services.response.user;

import com.fs.ps.app.common.exception.BaseException;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
public class ErrorResponse {

    private BaseException.ErrorCode code;
    private String message;

    ErrorResponse(BaseException.ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

}
