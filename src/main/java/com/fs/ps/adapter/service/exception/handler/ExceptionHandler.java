/*
 * Converts any Throwable into a ResponseEntity whose ServiceResponse carries exactly one
 * ErrorResponse; the controllers call it from onErrorResume. A BaseException supplies its own HTTP
 * status and error code. Any other exception becomes a 500 that carries only its message, and its
 * stack trace is printed.
 */
package com.fs.ps.adapter.service.exception.handler;

import com.fs.ps.app.application.services.response.user.ErrorResponse;
import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.exception.BaseException;

import java.util.Collections;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ExceptionHandler {

    public Mono<ResponseEntity<ServiceResponse>> processException(Throwable exception) {
        // The default applies to every exception that is not a BaseException.
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        ErrorResponse.ErrorResponseBuilder errorResponseBuilder = ErrorResponse.builder().message(exception.getMessage());
        if (exception instanceof BaseException) {
            BaseException baseException = (BaseException) exception;
            status = baseException.getHttpStatus();
            errorResponseBuilder.code(baseException.getCode());
            errorResponseBuilder.message(baseException.getMessage());
        } else {
            exception.printStackTrace();
        }

        // Mono.just emits at once, so the result is never empty and the error list always holds
        // one entry.
        return Mono.just(ResponseEntity.status(status).body(ServiceResponse.builder().error(Collections.singletonList(errorResponseBuilder.build())).build()));
    }

}
