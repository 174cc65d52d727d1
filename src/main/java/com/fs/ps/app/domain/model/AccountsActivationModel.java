package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableAccountsActivationModel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(TableAccountsActivationModel.TABLE_NAME)
public class AccountsActivationModel {

    @Id
    @Column(TableAccountsActivationModel.id)
    private Long id;

    @Column(TableAccountsActivationModel.identifier)
    private String identifier;

    @Column(TableAccountsActivationModel.key)
    private String key;

    @Column(TableAccountsActivationModel.employeeId)
    private Long employeeId;

    @Column(TableAccountsActivationModel.expired)
    private boolean expired;
}
