/*
 * Declares reactive operations over account and invoice request and response types. Single results
 * come back as Mono and collections as Flux. Accounts are linked to and unlinked from user teams
 * by item, team and parent item ids.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IAccountsService {
    Mono<AccountsResponse> create(AccountsRequest accountsRequest);
    Mono<AccountsResponse> update(AccountsRequest accountsRequest);
    /**
     * Add and remove take the same three ids, so the parent item id must be supplied for both
     * directions.
     */
    Mono<AccountsResponse> addToAUserTeam(Long itemId, Long userTeamId, Long parentItemId);
    Mono<AccountsResponse> removeFromAUserTeam(Long itemId, Long userTeamId, Long parentItemId);    
    /**
     * Takes an account id and a primitive boolean flag, while remove takes only an id. Both report
     * through GeneralResponse.
     */
    Mono<GeneralResponse> delete(Long accountId, boolean isDelete);
    Mono<GeneralResponse> remove(Long id);

    /**
     * One overload takes team ids and the other takes no arguments.
     */
    Flux<AccountsResponse> getAllAccounts(List<Long> userTeamIds);
    Flux<AccountsResponse> getAllAccounts();

    /**
     * Three primitive booleans travel alongside the team ids, parent id and a type string, so
     * every call must give all of them.
     */
    Flux<AccountsResponse> getSubAccounts(List<Long> userTeamIds, Long parentId, String type, boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll);
    
    Mono<InvoiceResponse> createInvoice(InvoiceRequest invoiceRequest);
    Mono<GeneralResponse> removeInvoice(Long id);

    /**
     * Takes a primitive int count rather than a filter.
     */
    Flux<InvoiceResponse> getAllInvoices(int howMany);

    Mono<InvoiceResponse> getInvoice(Long id);

}
