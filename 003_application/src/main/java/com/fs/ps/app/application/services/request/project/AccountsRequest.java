package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;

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
public class AccountsRequest extends BaseRepositoryModel.ItemInfo {
    private String name;
    private String description;
    private AccountsModel.AccountType type;
    private String itemType;
    private String poc;
    private String email;
    private List<Long> allowOnlyForUserTeams;
    private List<Long> parentItems;
}
