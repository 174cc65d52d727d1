/*
 * Serves the user account endpoints under /api/v1/users as a reactive controller. Each POST
 * handler except logout passes its validated request body to the employee service. It wraps the
 * value the service emits as the payload of a ServiceResponse with status 200, and sends any error
 * signal to the shared ExceptionHandler, which builds an error ServiceResponse instead. Logout
 * never calls the service: it clears the security context and invalidates the WebSession. Spring
 * field-injects both collaborators once, and every request uses the same instances.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IUserController;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.WebSession;

import reactor.core.publisher.Mono;

@RestController()
@RequestMapping(value = "/api/v1/users")
public class UserController implements IUserController {

    /**
     * Supplies the login, activation and password operations; each returns a Mono that the
     * handlers below map to a 200 response.
     */
    @Autowired
    private IEmployeeService employeeService;

    /**
     * Turns error signals from the service Monos into a ResponseEntity with an error body, so a
     * failing call still emits a response instead of an error.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @PostMapping(value = "/authenticate")
    public Mono<ResponseEntity<ServiceResponse>> authenticateUser(@NotNull @Valid @RequestBody AuthRequest authRequest) {
        // flatMap over Mono.just acts like map here: the login result becomes the payload under
        // status 200. If the service Mono completes empty, the returned Mono is empty as well, and
        // onErrorResume does not run. Errors raised by login or by the mapping are handed to
        // processException.
        return employeeService.login(authRequest).flatMap(authResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(authResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PostMapping(value = "/logout")
    public Mono<ResponseEntity<ServiceResponse>> logOut(ServerHttpRequest request, WebSession session) {
        // Clears the authentication held by SecurityContextHolder before the session is
        // invalidated.
        SecurityContextHolder.getContext().setAuthentication(null);
        // thenReturn waits for invalidate() to complete, then emits a fixed body whose
        // GeneralResponse has success=true. There is no onErrorResume here, so an invalidation
        // error does not reach exceptionHandler.
        return session.invalidate().thenReturn(ResponseEntity.ok().body(ServiceResponse.builder().payload(GeneralResponse.builder().success(true).build()).build()));
    }

    @Override
    @PostMapping(value = "/activation/request")
    @ResponseStatus
    public Mono<ResponseEntity<ServiceResponse>> initiateAccountActivation(@NotNull @Valid @RequestBody AccountActivationRequest accountActivationRequest) {
        // Takes the same AccountActivationRequest body as validateAccountActivation below; only
        // the service method differs, and response and error handling are identical.
        return employeeService.initiateAccountActivation(accountActivationRequest)
                .flatMap(generalResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(generalResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PostMapping(value = "/validate/activation")
    public Mono<ResponseEntity<ServiceResponse>> validateAccountActivation(@NotNull @Valid @RequestBody AccountActivationRequest accountActivationRequest) {
        return employeeService.validateAccountActivation(accountActivationRequest)
                .flatMap(generalResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(generalResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PostMapping(value = "/change/password")
    public Mono<ResponseEntity<ServiceResponse>> changePassword(@NotNull @Valid @RequestBody ChangePasswordRequest changePasswordRequest) {
        // changePassword and updatePassword differ only in request type and the service method
        // they call; the payload wrapping and error routing are the same.
        return employeeService.changePassword(changePasswordRequest)
                .flatMap(changePasswordResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(changePasswordResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    @Override
    @PostMapping(value = "/update/password")
    public Mono<ResponseEntity<ServiceResponse>> updatePassword(@NotNull @Valid @RequestBody UpdatePasswordRequest updatePasswordRequest) {
        return employeeService.updatePassword(updatePasswordRequest)
                .flatMap(changePasswordResponse -> Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(changePasswordResponse).build())))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
}
