/*
 * Copies the shared audit fields between stored models and their request or response counterparts,
 * in either direction, by mutating and returning the object passed first.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.util.Objects;

public class BaseMapper extends Mapper {

    public <T extends BaseRepositoryModel, E extends BaseRepositoryModel.ItemInfo>
    T map(T baseRepositoryModel, E baseItemInfo) {
        // Keeps an existing creator so updates do not change it, while modifiedBy and userTeamId
        // are always overwritten from the info, even with null.
        baseRepositoryModel.setCreatedBy(Objects.nonNull(baseRepositoryModel.getCreatedBy()) ?
                baseRepositoryModel.getCreatedBy() : baseItemInfo.getCreatedBy());
        baseRepositoryModel.setModifiedBy(baseItemInfo.getModifiedBy());
        baseRepositoryModel.setUserTeamId(baseItemInfo.getUserTeamId());
        return baseRepositoryModel;
    }

    public <T extends BaseRepositoryModel.ItemInfo, E extends BaseRepositoryModel>
    T map(T baseItemInfo, E baseRepositoryModel) {
        baseItemInfo.setId(baseRepositoryModel.getId());
        baseItemInfo.setCreatedBy(baseRepositoryModel.getCreatedBy());
        // A model without a created date is reported as created at the current time.
        baseItemInfo.setCreatedDate(Objects.nonNull(baseRepositoryModel.getCreatedDate()) ?
                DateUtils.toLocalDateTime(baseRepositoryModel.getCreatedDate()) : DateUtils.getCurrentTimeStamp().toLocalDateTime());
        baseItemInfo.setLastModifiedDate(DateUtils.toLocalDateTime(baseRepositoryModel.getLastModifiedDate()));
        baseItemInfo.setModifiedBy(baseRepositoryModel.getModifiedBy());
        baseItemInfo.setUserTeamId(baseRepositoryModel.getUserTeamId());
        baseItemInfo.setDeleted(baseRepositoryModel.getDeleted());
        return baseItemInfo;
    }
}
