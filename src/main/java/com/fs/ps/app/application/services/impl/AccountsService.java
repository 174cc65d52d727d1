/*
 * Reactive service that turns account and invoice requests into models with AccountsMapper, reads
 * and writes them through AccountsRepositoryService, and maps stored models back to responses.
 * Account create and update share saveOrUpdateAccountsModel, which publishes a notification event
 * carrying the saved model once the save emits. Team membership changes, the deleted flag and
 * invoice writes save without an event. Update, delete and every list method turn an empty result
 * into a NOT_FOUND error, while addToAUserTeam, removeFromAUserTeam and getInvoice complete empty
 * when nothing matches.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.AccountsMapper;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.service.AccountsRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class AccountsService implements IAccountsService {
  private static final Logger log = LoggerFactory.getLogger(AccountsService.class);

  @Autowired
  private AccountsRepositoryService accountsRepositoryService;

  @Autowired
  private AccountsMapper accountsMapper;

  @Autowired
  private NotificationEventPublisher notificationEventPublisher;

  @Override
  public Mono<AccountsResponse> create(AccountsRequest accountsRequest) {
    // The mapper builds a fresh model, then createdBy is set from the request directly, so the
    // saved record names the requester whatever the mapper copied.
    AccountsModel accountsModel = accountsMapper.map(accountsRequest);
    accountsModel.setCreatedBy(accountsRequest.getCreatedBy());
    return saveOrUpdateAccountsModel(
        accountsModel, NotificationEvent.NotificationEventType.ACCOUNT_CREATED);
  }

  /**
   * The event is raised inside map, so it fires only after save emits; a failed or empty save
   * publishes nothing. The payload is a one-entry map under "data" holding the instance returned
   * by save, not the input model.
   */
  private Mono<AccountsResponse> saveOrUpdateAccountsModel(
      AccountsModel accountsModel, NotificationEvent.NotificationEventType notificationEventType) {
    return accountsRepositoryService
        .save(accountsModel)
        .map(
            savedAccountsModel -> {
              notificationEventPublisher.publishEvent(
                  new NotificationEvent(
                      this,
                      notificationEventType,
                      Collections.singletonMap("data", savedAccountsModel)));
              return accountsMapper.map(savedAccountsModel);
            });
  }

  @Override
  public Mono<AccountsResponse> update(AccountsRequest accountsRequest) {
    // The mapper merges the request onto the stored model, so only an existing id can be updated.
    // switchIfEmpty sits last, so an empty save result also ends in NOT_FOUND, not only an unknown
    // id.
    return accountsRepositoryService
        .findById(accountsRequest.getId())
        .map(
            existingAccountsModel ->
                accountsMapper.map(accountsRequest, existingAccountsModel))
        .flatMap(
            accountsModel -> {
              // The request's createdBy value is stored as modifiedBy, so update callers put the
              // acting user in createdBy.
              accountsModel.setModifiedBy(accountsRequest.getCreatedBy());
              return saveOrUpdateAccountsModel(
                  accountsModel, NotificationEvent.NotificationEventType.ACCOUNT_UPDATED);
            })
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  /**
   * The mapper changes membership and the model is saved with no notification event; an unknown
   * itemId yields an empty Mono rather than an error.
   */
  @Override
  public Mono<AccountsResponse> addToAUserTeam(Long itemId, Long userTeamId, Long parentItemId) {
    return accountsRepositoryService
        .findById(itemId)
        .map(
            existingAccountsModel ->
                accountsMapper.mapAddToUserGroup(
                    userTeamId, existingAccountsModel, parentItemId))
        .flatMap(accountsModel -> accountsRepositoryService.save(accountsModel))
        .map(accountsMapper::map);
  }

  @Override
  public Mono<AccountsResponse> removeFromAUserTeam(
      Long itemId, Long userTeamId, Long parentItemId) {
    // Same flow as addToAUserTeam through mapRemoveFromUserGroup, again completing empty for an
    // unknown itemId.
    return accountsRepositoryService
        .findById(itemId)
        .map(
            existingAccountsModel ->
                accountsMapper.mapRemoveFromUserGroup(
                    userTeamId, existingAccountsModel, parentItemId))
        .flatMap(accountsModel -> accountsRepositoryService.save(accountsModel))
        .map(accountsMapper::map);
  }

  @Override
  public Mono<GeneralResponse> remove(Long accountsId) {
    // Success is reported once removeById completes; only an error signal from the repository
    // changes the outcome.
    return accountsRepositoryService
        .removeById(accountsId)
        .thenReturn(GeneralResponse.builder().success(true).build());
  }

  @Override
  public Mono<GeneralResponse> delete(Long accountsId, boolean isDelete) {
    // Only the deleted flag changes: isDelete false clears it, so the same call restores a record.
    // An unknown id fails with ApplicationException, not NotFoundException.
    return accountsRepositoryService
        .findById(accountsId)
        .map(
            accountModel -> {
              accountModel.setDeleted(isDelete);
              return accountModel;
            })
        .flatMap(accountsRepositoryService::save)
        .map(accountModel -> GeneralResponse.builder().success(true).build())
        .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<AccountsResponse> getAllAccounts(List<Long> userTeamIds) {
    // Accounts are collected so the mapper converts the whole list in one call, then re-emitted.
    // No matches gives an empty list, fromIterable emits nothing, and switchIfEmpty turns that
    // into NOT_FOUND.
    return accountsRepositoryService
        .findAllAccounts(userTeamIds)
        .collectList()
        .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<AccountsResponse> getAllAccounts() {
    // Same list mapping without a team filter; an empty table also errors with NOT_FOUND.
    return accountsRepositoryService
        .findAllAccounts()
        .collectList()
        .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Flux<AccountsResponse> getSubAccounts(
      List<Long> userTeamIds,
      Long parentId,
      final String type,
      final boolean excludeUserTeams,
      final boolean onlyForUserTeams,
      final boolean isAll) {

    // All filter flags go straight to the repository query; rows are mapped one at a time and no
    // match errors with NOT_FOUND.
    return accountsRepositoryService
        .findAllSubAccountsByParentId(
            userTeamIds, parentId, type, excludeUserTeams, onlyForUserTeams, isAll)
        .map(accountsMapper::map)
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Mono<InvoiceResponse> createInvoice(InvoiceRequest invoiceRequest) {
    // Follows the account create path but saves without publishing a notification event.
    InvoiceModel invoiceModel = accountsMapper.map(invoiceRequest);
    invoiceModel.setCreatedBy(invoiceRequest.getCreatedBy());
    return accountsRepositoryService
        .save(invoiceModel)
        .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
  }

  @Override
  public Mono<GeneralResponse> removeInvoice(Long invoiceId) {
    // Reports success once deleteInvoiceById completes; errors pass through unchanged.
    return accountsRepositoryService
        .deleteInvoiceById(invoiceId)
        .thenReturn(GeneralResponse.builder().success(true).build());
  }

  @Override
  public Flux<InvoiceResponse> getAllInvoices(int howMany) {
    // take caps the stream before mapping: 12 invoices with howMany 5 emit five responses. howMany
    // 0 completes at once and so ends in NOT_FOUND, like an empty table.
    return accountsRepositoryService
        .findAllInvoices()
        .take(howMany)
        .map(invoiceModel -> accountsMapper.map(invoiceModel))
        .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
  }

  @Override
  public Mono<InvoiceResponse> getInvoice(Long invoiceId) {
    // An unknown invoice id gives an empty Mono, not an error.
    return accountsRepositoryService
        .findInvoiceById(invoiceId)
        .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
  }
}
