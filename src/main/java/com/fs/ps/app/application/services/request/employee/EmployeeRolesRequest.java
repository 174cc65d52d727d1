/*
 * Request carrying the base item fields plus userRoles, a map from Long keys to Long values, with
 * Lombok getters, setters, builder, toBuilder and toString.
 */
package com.fs.ps.app.application.services.request.employee;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
@Getter
@Setter
public class EmployeeRolesRequest extends BaseRepositoryModel.ItemInfo {
    Map<Long,Long> userRoles;
}
