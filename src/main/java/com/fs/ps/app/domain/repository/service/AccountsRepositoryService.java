package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountsCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IInvoiceCrudRepository;

import java.util.List;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class AccountsRepositoryService {

    @Autowired
    private IAccountsCrudRepository accountsCrudRepository;

    @Autowired
    private IInvoiceCrudRepository invoiceCrudRepository;

    // Accounts

    public Mono<AccountsModel> save(AccountsModel accountsModel) {
        return accountsCrudRepository.save(accountsModel);
    }

    public Mono<AccountsModel> findById(Long accountsId) {
        return accountsCrudRepository.findById(accountsId);
    }

    public Mono<Void> removeById(Long accountsId) {
        return accountsCrudRepository.removeById(accountsId);
    }

    public Flux<AccountsModel> findAllAccounts() {
        return accountsCrudRepository.findAllActive();
    }

    public Flux<AccountsModel> findAllAccounts(List<Long> userTeamIds) {
        return forEachUserTeam(userTeamIds, accountsCrudRepository::findByTeamIds);
    }

    public Flux<AccountsModel> findAllSubAccountsByParentId(List<Long> userTeamIds, Long parentId, String type,
                                                            boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll) {
        if (onlyForUserTeams) {
            return forEachUserTeam(userTeamIds, userTeamId ->
                    accountsCrudRepository.findAllUserTeamSubAccountsByParentId(parentId, type, userTeamId));
        }
        if (excludeUserTeams) {
            // isAll: every item of the type that is not yet under the parent for the team
            return forEachUserTeam(userTeamIds, userTeamId -> isAll
                    ? accountsCrudRepository.findAllSubAccountsTypeAndExcludeUserTeams(parentId, type, userTeamId)
                    : accountsCrudRepository.findAllSubAccountsByParentIdAndExcludeUserTeams(parentId, type, userTeamId));
        }
        return accountsCrudRepository.findAllSubAccountsByParentId(parentId, type);
    }

    // The queries match one team (FIND_IN_SET); an item allowed for several teams is returned once
    private Flux<AccountsModel> forEachUserTeam(List<Long> userTeamIds, Function<Long, Flux<AccountsModel>> query) {
        return Flux.fromIterable(userTeamIds).concatMap(query).distinct(BaseRepositoryModel::getId);
    }

    // Invoices

    public Mono<InvoiceModel> save(InvoiceModel invoiceModel) {
        return invoiceCrudRepository.save(invoiceModel);
    }

    public Mono<InvoiceModel> findInvoiceById(Long invoiceId) {
        return invoiceCrudRepository.findById(invoiceId);
    }

    public Flux<InvoiceModel> findAllInvoices() {
        return invoiceCrudRepository.findAll();
    }

    public Mono<Void> deleteInvoiceById(Long invoiceId) {
        return invoiceCrudRepository.removeById(invoiceId);
    }
}
