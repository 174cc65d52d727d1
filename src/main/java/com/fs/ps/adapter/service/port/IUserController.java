/*
 * Declares the reactive contract for user authentication, account activation, password changes and
 * logout, each returning a Mono of a ResponseEntity with a ServiceResponse. Only updatePassword
 * declares its own route and validates its body here.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.server.WebSession;

import reactor.core.publisher.Mono;

public interface IUserController {

    Mono<ResponseEntity<ServiceResponse>> authenticateUser(AuthRequest authRequest);

    Mono<ResponseEntity<ServiceResponse>> initiateAccountActivation(final AccountActivationRequest accountActivationRequest);

    Mono<ResponseEntity<ServiceResponse>> validateAccountActivation(AccountActivationRequest accountActivationRequest);

    Mono<ResponseEntity<ServiceResponse>> changePassword(ChangePasswordRequest changePasswordRequest);

    /**
     * Takes the ServerHttpRequest and the WebSession, both of which WebFlux can pass as handler
     * arguments, so an implementation can inspect the request and act on the session.
     */
    Mono<ResponseEntity<ServiceResponse>> logOut(ServerHttpRequest request, WebSession session);

    /**
     * POST on /update/password with a non-null, bean-validated UpdatePasswordRequest body,
     * separate from changePassword, which declares no validation here.
     */
    @PostMapping(value = "/update/password")
    Mono<ResponseEntity<ServiceResponse>> updatePassword(@NotNull @Valid @RequestBody UpdatePasswordRequest updatePasswordRequest);

}
