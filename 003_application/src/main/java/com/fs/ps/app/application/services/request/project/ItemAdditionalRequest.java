package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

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
public class ItemAdditionalRequest extends BaseRepositoryModel.ItemInfo {
    private Long itemId;
    private ItemAdditionalModel.Type type;
    private ItemAdditionalModel.SubType subType;
    private String title;
    private String description;
    private String data;
}
