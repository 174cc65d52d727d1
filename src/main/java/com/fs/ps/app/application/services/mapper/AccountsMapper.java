/*
 * Converts account requests and stored account models in both directions, and does the same for
 * invoices. Id lists such as the allowed user teams and the parent items are stored as
 * comma-separated strings and exposed as List<Long>, using Mapper helpers for each direction. Two
 * methods add one user-team id and one parent id to an existing model or remove them from it. The
 * list method turns a flat set of account models into a tree in which teams and clients hang under
 * their parent items.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountsMapper extends BaseMapper {

    @Autowired
    private JsonUtils jsonUtils;

    public AccountsModel map(AccountsRequest accountsRequest) {
        AccountsModel accountsModel = AccountsModel.builder().build();
        // Starting from an empty builder means that any field the request does not set stays at
        // the builder's default.
        return this.map(accountsRequest, accountsModel);
    }

    public AccountsModel map(AccountsRequest accountsRequest, AccountsModel existingAccountsModel) {
        // toBuilder keeps every stored field that is not overridden, and the result then goes
        // through BaseMapper.map together with the request.
        return super.map(existingAccountsModel.toBuilder()
                .name(accountsRequest.getName())
                .userTeamId(accountsRequest.getUserTeamId())
                .description(accountsRequest.getDescription())
                .poc(accountsRequest.getPoc())
                .email(accountsRequest.getEmail())
                .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getAllowOnlyForUserTeams()))
                .itemType(accountsRequest.getItemType())
                .type(accountsRequest.getType())
                .parentItems(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getParentItems()))
                .build(), accountsRequest);
    }

    public AccountsModel mapAddToUserGroup(Long userGroupId, AccountsModel existingAccountsModel, Long parentItemId) {
        List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
        List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
        // There are three cases. An id already present leaves the list unchanged. A missing id is
        // appended, for example [3, 5] plus 7 gives [3, 5, 7]. A null or empty list is replaced by
        // a one-element list, so the immutable List.of result is never written to.
        if (CollectionUtils.isNotEmpty(userTeamIds) && !userTeamIds.contains(userGroupId))
            userTeamIds.add(userGroupId);
        else if (CollectionUtils.isEmpty(userTeamIds))
            userTeamIds = List.of(userGroupId);

        // Parent ids follow the same three cases as the user-team ids above.
        if (CollectionUtils.isNotEmpty(parentItemIds) && !parentItemIds.contains(parentItemId))
            parentItemIds.add(parentItemId);
        else if (CollectionUtils.isEmpty(parentItemIds))
            parentItemIds = List.of(parentItemId);

        return existingAccountsModel.toBuilder()
                .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
                .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
                .build();
    }

    public AccountsModel mapRemoveFromUserGroup(Long userGroupId, AccountsModel existingAccountsModel, Long parentItemId) {
        List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
        List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
        // Because userGroupId is a boxed Long, List.remove(Object) is called, so the value is
        // removed rather than an index. For example, [3, 7] minus 7 gives [3]. An absent id leaves
        // the list unchanged.
        if (CollectionUtils.isNotEmpty(userTeamIds))
            userTeamIds.remove(userGroupId);
        // Null or empty parent lists are skipped and written back through the same conversion.
        if (CollectionUtils.isNotEmpty(parentItemIds))
            parentItemIds.remove(parentItemId);

        return existingAccountsModel.toBuilder()
                .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
                .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
                .build();
    }

    public AccountsResponse map(AccountsModel accountsModel) {
        // This is the reverse of the request mapping. The comma strings are split back into Long
        // lists so that the list method can resolve parents by id.
        return super.map(AccountsResponse.builder()
                .name(accountsModel.getName())
                .userTeamId(accountsModel.getUserTeamId())
                .description(accountsModel.getDescription())
                .poc(accountsModel.getPoc())
                .email(accountsModel.getEmail())
                .allowOnlyForUserTeams(Mapper.convertCommaStringToLongList(accountsModel.getAllowOnlyForUserTeams()))
                .type(accountsModel.getType())
                .itemType(accountsModel.getItemType())
                .parentItems(Mapper.convertCommaStringToLongList(accountsModel.getParentItems()))
                .build(), accountsModel);
    }

    public List<AccountsResponse> map(List<AccountsModel> accountModels) {
        List<AccountsResponse> accountsResponseList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(accountModels)) {
            // Collectors.toMap throws IllegalStateException if two models share an id. Iteration
            // follows the HashMap order, so the order of the top-level results is not the input
            // order.
            Map<Long, AccountsResponse> accountsResponseMap = accountModels.stream()
                    .collect(Collectors.toMap(BaseRepositoryModel::getId, this::map));

            // Accounts are returned at top level; teams and clients are attached to their parent items
            accountsResponseMap.forEach((key, accountsResponse) -> {
                // For example, account 1 plus team 2 with parentItems [1] returns one element,
                // account 1, which holds team 2. A team whose parent ids are all absent from the
                // input appears nowhere.
                switch (accountsResponse.getType()) {
                    case ACCOUNT -> {
                        accountsResponseList.add(accountsResponse);
                    }
                    case TEAM, CLIENT -> {
                        // A team or client is attached under every listed parent that is present
                        // in the same batch, so one item can appear beneath several parents.
                        Optional.ofNullable(accountsResponse.getParentItems()).orElse(Collections.emptyList()).forEach(item -> {
                            AccountsResponse parentAccountsResponse = accountsResponseMap.get(item);
                            if (Objects.nonNull(parentAccountsResponse)) {
                                if (AccountsModel.AccountType.TEAM.equals(accountsResponse.getType())) {
                                    parentAccountsResponse.addTeam(accountsResponse);
                                } else {
                                    parentAccountsResponse.addClient(accountsResponse);
                                }
                            }
                        });
                    }
                    // Items of any other type are neither returned nor attached.
                    default -> {
                    }
                }
            });

        }
        return accountsResponseList;
    }

    public InvoiceResponse map(InvoiceModel invoiceModel) {
        // The stored invoice timestamp is converted to a LocalDateTime through DateUtils, and
        // every other field is copied as is.
        return InvoiceResponse.builder()
                .id(invoiceModel.getId())
                .name(invoiceModel.getName())
                .description(invoiceModel.getDescription())
                .numberOfUsers(invoiceModel.getNumberOfUsers())
                .invoiceDateTime(DateUtils.toLocalDateTime(invoiceModel.getInvoiceDateTime()))
                .totalAmount(invoiceModel.getTotalAmount())
                .status(invoiceModel.getStatus())
                .build();
    }

    public InvoiceModel map(InvoiceRequest invoiceRequest) {
        // The request id is copied onto the model, so a request that carries an id describes an
        // existing invoice. The LocalDateTime is turned back into a timestamp.
        return InvoiceModel.builder()
                .id(invoiceRequest.getId())
                .name(invoiceRequest.getName())
                .description(invoiceRequest.getDescription())
                .numberOfUsers(invoiceRequest.getNumberOfUsers())
                .invoiceDateTime(DateUtils.toTimeStamp(invoiceRequest.getInvoiceDateTime()))
                .totalAmount(invoiceRequest.getTotalAmount())
                .status(invoiceRequest.getStatus())
                .build();
    }
}
