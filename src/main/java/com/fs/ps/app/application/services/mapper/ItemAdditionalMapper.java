/*
 * Copies the item id, type, subtype, title, description and data between the request, domain model
 * and response forms of an item's additional entry. Creating starts from an empty model and
 * delegates to the update overload, and every result passes through the inherited two-argument map
 * together with its source.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;

import org.springframework.stereotype.Component;

@Component
public class ItemAdditionalMapper extends BaseMapper {

    /**
     * New entries start from an empty builder, so any field the update mapping does not set stays
     * at the builder's default.
     */
    public ItemAdditionalModel map(ItemAdditionalRequest itemAdditionalRequest) {
        ItemAdditionalModel itemAdditionalModel = ItemAdditionalModel.builder().build();
        return map(itemAdditionalRequest, itemAdditionalModel);
    }

    /**
     * A toBuilder copy keeps existing fields outside this list, while each listed field is
     * replaced unconditionally, including with null.
     */
    public ItemAdditionalModel map(ItemAdditionalRequest itemAdditionalRequest, ItemAdditionalModel existingItemAdditionalModel) {
        return super.map(existingItemAdditionalModel.toBuilder()
                .itemId(itemAdditionalRequest.getItemId())
                .type(itemAdditionalRequest.getType())
                .subType(itemAdditionalRequest.getSubType())
                .title(itemAdditionalRequest.getTitle())
                .description(itemAdditionalRequest.getDescription())
                .data(itemAdditionalRequest.getData())
                .build(), itemAdditionalRequest);
    }

    /**
     * Data is passed through unchanged in both directions, with no JSON or list conversion, unlike
     * the other mappers.
     */
    public ItemAdditionalResponse map(ItemAdditionalModel itemAdditionalModel) {
        return super.map(ItemAdditionalResponse.builder()
                .itemId(itemAdditionalModel.getItemId())
                .type(itemAdditionalModel.getType())
                .subType(itemAdditionalModel.getSubType())
                .title(itemAdditionalModel.getTitle())
                .description(itemAdditionalModel.getDescription())
                .data(itemAdditionalModel.getData())
                .build(), itemAdditionalModel);
    }
}
