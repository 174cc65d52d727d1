package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.AccountsModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class AccountsResponse extends AccountsModel.AccountsInfo {
    // Filled for an account: the teams and clients under it
    private List<AccountsResponse> teams;
    private List<AccountsResponse> clients;

    public void addTeam(AccountsResponse team) {
        teams = add(teams, team);
    }

    public void addClient(AccountsResponse client) {
        clients = add(clients, client);
    }

    private static List<AccountsResponse> add(List<AccountsResponse> items, AccountsResponse item) {
        List<AccountsResponse> result = items == null ? new ArrayList<>() : items;
        result.add(item);
        return result;
    }
}
