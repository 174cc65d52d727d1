/*
 * Exposes account and invoice operations over HTTP under /api/v1/accounts. Each handler forwards
 * its path, query or body values to the injected accounts service and wraps whatever that service
 * emits as the payload of a 200 ServiceResponse. Single results are mapped directly, while
 * multi-item results are first gathered with collectList so the payload is one list. Every
 * endpoint attaches the same onErrorResume step, so an error signalled by the service or by the
 * wrapping step becomes a response built by the shared exception handler instead of propagating.
 * The controller keeps no per-request state beyond its two injected collaborators.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IAccountsController;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/accounts")
class AccountsController implements IAccountsController {

    private static final Logger log = LoggerFactory.getLogger(AccountsController.class);

    /**
     * Field-injected by Spring; the service returns reactive types (Mono or Flux) that this
     * controller only transforms and never blocks on.
     */
    @Autowired
    private IAccountsService accountsService;

    /**
     * Turns an error into a Mono of ResponseEntity, the type onErrorResume needs so that every
     * endpoint keeps its declared return type.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    /**
     * @param accountsRequest
     * @return {@link AccountsResponse}
     */
    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody final AccountsRequest accountsRequest) {
        // The body is validated through @Valid before this method runs, so a body that fails its
        // constraints is rejected by the framework and reaches neither the service nor the
        // exception handler below. onErrorResume only sees errors signalled inside the returned
        // Mono; an exception thrown directly by the service call before it returns a Mono is not
        // routed to it. If the service completes empty, map does not run and no ResponseEntity is
        // built.
        return accountsService.create(accountsRequest)
                .map(accountsResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param accountsRequest
     * @return {@link AccountsResponse}
     */
    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody final AccountsRequest accountsRequest) {
        // Same shape as create; no id appears in the path, so which record is updated is decided
        // by the service from the request body.
        return accountsService.update(accountsRequest)
                .map(accountsResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param userTeamIds
     * @return {@link AccountsResponse}
     */
    @Override
    @GetMapping("/list")
    public Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds") final List<Long> userTeamIds) {
        // userTeamIds is a required query parameter, so a request without it fails with a 400
        // before this line. A value such as userTeamIds=3,4, or the parameter repeated twice,
        // binds to the list [3, 4]. collectList waits for the Flux to complete and emits one list,
        // which is empty rather than absent when the service finds no accounts.
        return accountsService.getAllAccounts(userTeamIds)
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @return {@link AccountsResponse}
     */
    @Override
    @GetMapping("/list/all")
    public Mono<ResponseEntity<ServiceResponse>> listAll() {
        // Same as list but with no team filter, using the service overload that takes no
        // arguments.
        return accountsService.getAllAccounts()
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param type
     * @param userTeamIds
     * @param parentId
     * @param excludeUserTeams
     * @param isAll
     * @param onlyForUserTeams
     * @return {@link AccountsResponse}
     */
    @Override
    @GetMapping("/sub/{parentId}")
    public Mono<ResponseEntity<ServiceResponse>> getSubAccounts(@RequestParam(name = "userTeamIds") final List<Long> userTeamIds,
            @PathVariable("parentId") final Long parentId,
            @RequestParam(name = "type") final String type,
            @RequestParam(name = "excludeUserTeams") final boolean excludeUserTeams,
            @RequestParam(name = "isAll") final boolean isAll,
            @RequestParam(name = "onlyForUserTeams") final boolean onlyForUserTeams) {
        // The service takes onlyForUserTeams before isAll, the reverse of the parameter order
        // here, so the two booleans must stay in this order when the call is edited. All five
        // query parameters are required. For example, GET
        // /sub/10?userTeamIds=1&type=x&excludeUserTeams=false&isAll=true&onlyForUserTeams=false
        // passes parentId 10, and isAll true goes in as the last argument.
        return accountsService.getSubAccounts(userTeamIds, parentId, type, excludeUserTeams, onlyForUserTeams, isAll)
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param accountsId
     * @return {@link GeneralResponse}
     */
    @Override
    @DeleteMapping("/{accountsId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable("accountsId") final Long accountsId) {
        // Removes by id alone, whereas delete below also passes an isDelete flag; the service
        // decides how the two operations differ.
        return accountsService.remove(accountsId)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param accountsId
     * @param isDelete
     * @return {@link AccountsResponse}
     */
    @Override
    @DeleteMapping("/{accountsId}/{isDelete}")
    public Mono<ResponseEntity<ServiceResponse>> delete(@NotNull @PathVariable("accountsId") final Long accountsId,
            @PathVariable("isDelete") final Boolean isDelete) {
        // isDelete comes from the last path segment, so DELETE /5/true gives accountsId 5 and
        // isDelete true. A segment that cannot be converted to Boolean fails before this method
        // runs.
        return accountsService.delete(accountsId, isDelete)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param itemId
     * @param parentItemId
     * @param userTeamId
     */
    @Override
    @PutMapping("/{itemId}/{userTeamId}/{parentItemId}")
    public Mono<ResponseEntity<ServiceResponse>> addToAUserTeam(@NotNull @PathVariable("itemId") final Long itemId,
            @NotNull @PathVariable("parentItemId") final Long parentItemId,
            @PathVariable("userTeamId") final Long userTeamId) {

        // Path variables bind by name, not by position. PUT /5/7/9 yields itemId 5, userTeamId 7
        // and parentItemId 9, and the service receives them in that path order even though the
        // method signature lists parentItemId second.
        return accountsService.addToAUserTeam(itemId, userTeamId, parentItemId)
                .map(accountsResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param itemId
     * @param parentItemId
     * @param userTeamId
     */
    @Override
    @PutMapping("/detach/{itemId}/{userTeamId}/{parentItemId}")
    public Mono<ResponseEntity<ServiceResponse>> removeFromAUserTeam(@NotNull @PathVariable("itemId") final Long itemId,
            @NotNull @PathVariable("parentItemId") final Long parentItemId,
            @PathVariable("userTeamId") final Long userTeamId) {
        // Mirrors addToAUserTeam with an extra literal "detach" segment, which makes this a
        // four-segment route that cannot collide with the three-segment attach route.
        return accountsService.removeFromAUserTeam(itemId, userTeamId, parentItemId)
                .map(accountsResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param invoiceRequest
     */
    @Override
    @PostMapping("/invoice")
    public Mono<ResponseEntity<ServiceResponse>> createInvoice(@NotNull @Valid @RequestBody final InvoiceRequest invoiceRequest) {
        // Validated like create; the invoice result is wrapped as the payload without change.
        return accountsService.createInvoice(invoiceRequest)
                .map(invoiceResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param invoiceId
     */
    @Override
    @GetMapping("/invoice/{invoiceId}")
    public Mono<ResponseEntity<ServiceResponse>> getInvoice(@NotNull @PathVariable("invoiceId") final Long invoiceId) {
        return accountsService.getInvoice(invoiceId)
                .map(invoiceResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param howMany
     */
    @Override
    @GetMapping("/invoice/list/{howmany}")
    public Mono<ResponseEntity<ServiceResponse>> listAllInvoices(@NotNull @PathVariable("howmany") final Integer howMany) {
        // howmany is taken from the path and passed straight to the service, which decides how it
        // limits the result. A non-integer segment fails conversion before this method runs.
        return accountsService.getAllInvoices(howMany)
                .collectList()
                .map(d -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(d)
                        .build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * @param invoiceId
     */
    @Override
    @DeleteMapping("/invoice/{invoiceId}")
    public Mono<ResponseEntity<ServiceResponse>> removeInvoice(@NotNull @PathVariable("invoiceId") final Long invoiceId) {
        // The literal "invoice" segment is more specific than the variable segments of DELETE
        // /{accountsId}/{isDelete}, so DELETE /invoice/12 is routed here rather than treated as
        // accountsId "invoice".
        return accountsService.removeInvoice(invoiceId)
                .map(generalResponse -> ResponseEntity.ok()
                        .body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

}
