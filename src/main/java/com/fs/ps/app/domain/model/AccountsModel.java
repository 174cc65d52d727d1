package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableAccountsModel;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableAccountsModel.TABLE_NAME)
public class AccountsModel extends BaseRepositoryModel {

    @Column(TableAccountsModel.name)
    private String name;

    @Column(TableAccountsModel.description)
    private String description;

    @Column(TableAccountsModel.type)
    private AccountType type;

    @Column(TableAccountsModel.itemType)
    private String itemType;

    @Column(TableAccountsModel.poc)
    private String poc;

    @Column(TableAccountsModel.email)
    private String email;

    // Comma separated ids
    @Column(TableAccountsModel.allowOnlyForUserTeams)
    private String allowOnlyForUserTeams;

    @Column(TableAccountsModel.parentItems)
    private String parentItems;

    public enum AccountType {
        ACCOUNT, TEAM, CLIENT
    }

    // Fields shared by the accounts request and response; id lists travel as comma separated strings in the model
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class AccountsInfo extends BaseRepositoryModel.ItemInfo {
        private String name;
        private String description;
        private AccountType type;
        private String itemType;
        private String poc;
        private String email;
        private List<Long> allowOnlyForUserTeams;
        private List<Long> parentItems;
    }
}
