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
    Mono<AccountsResponse> create(AccountsRequest accountResponseRequest);
    Mono<AccountsResponse> update(AccountsRequest accountsRequest);
    Mono<AccountsResponse> addToAUserTeam(Long accountId, Long employeeId, Long userTeamId);
    Mono<AccountsResponse> removeFromAUserTeam(Long accountId, Long employeeId, Long userTeamId);    
    Mono<GeneralResponse> delete(Long accountId, boolean forbidden);
    Mono<GeneralResponse> remove(Long id);

    Flux<AccountsResponse> getAllAccounts(List<Long> employeeAccountIds);
    Flux<AccountsResponse> getAllAccounts();

    Flux<AccountsResponse> getSubAccounts(List<Long> employeeAccountIds, Long id, String name, boolean part, boolean status, boolean includeSubAccounts);
    
    Mono<InvoiceResponse> createInvoice(InvoiceRequest invoiceRequest);
    Mono<GeneralResponse> removeInvoice(Long id);

    Flux<InvoiceResponse> getAllInvoices(int status);

    Mono<InvoiceResponse> getInvoice(Long id);

}
