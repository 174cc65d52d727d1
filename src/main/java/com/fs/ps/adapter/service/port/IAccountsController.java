/*
 * Declares the reactive contract for account and invoice endpoints, each returning
 * Mono<ResponseEntity<ServiceResponse>>, the same wrapper that UserController fills with a payload
 * and ExceptionHandler fills with an error list. No URL mappings are declared in the interface.
 * Its parameter annotations name where each argument is bound from: request body, path variable or
 * query parameter.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import reactor.core.publisher.Mono;

public interface IAccountsController {

    Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody AccountsRequest accountsRequest);

    Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody AccountsRequest accountsRequest);

    /**
     * A List<Long> request parameter can bind repeated parameters or one comma-separated value,
     * for example userTeamIds=3,5 gives [3, 5].
     */
    Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds") List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> listAll();

    Mono<ResponseEntity<ServiceResponse>> getSubAccounts(@RequestParam(name = "userTeamIds") List<Long> userTeamIds,
                                                         @PathVariable(name = "parentId") Long parentId, @RequestParam(name = "type") String type,
                                                         @RequestParam(name = "excludeUserTeams") boolean excludeUserTeams, boolean isAll, boolean onlyForUserTeams);

    Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable(name = "accountsId") Long accountsId);

    /**
     * Unlike remove, which takes only the id, delete also takes an isDelete flag from the path.
     */
    Mono<ResponseEntity<ServiceResponse>> delete(@NotNull @PathVariable(name = "accountsId") Long accountsId, @PathVariable(name = "isDelete") Boolean isDelete);

    /**
     * itemId and userTeamId are path variables, but parentItemId has no annotation here;
     * removeFromAUserTeam below has the same shape.
     */
    Mono<ResponseEntity<ServiceResponse>> addToAUserTeam(@NotNull @PathVariable(name = "itemId") Long itemId, Long parentItemId, @PathVariable(name = "userTeamId") Long userTeamId);

    Mono<ResponseEntity<ServiceResponse>> removeFromAUserTeam(@NotNull @PathVariable(name = "itemId") Long itemId, Long parentItemId, @PathVariable(name = "userTeamId") Long userTeamId);

    Mono<ResponseEntity<ServiceResponse>> createInvoice(@NotNull @Valid @RequestBody InvoiceRequest invoiceRequest);

    Mono<ResponseEntity<ServiceResponse>> getInvoice(@NotNull @PathVariable(name = "invoiceId") Long invoiceId);

    /**
     * howmany is a required path variable typed as Integer.
     */
    Mono<ResponseEntity<ServiceResponse>> listAllInvoices(@NotNull @PathVariable(name = "howmany") Integer howmany);

    Mono<ResponseEntity<ServiceResponse>> removeInvoice(@NotNull @PathVariable(name = "invoiceId") Long invoiceId);
}
