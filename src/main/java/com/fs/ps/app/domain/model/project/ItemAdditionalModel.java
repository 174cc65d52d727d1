package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableItemAdditionalModel;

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
@Table(TableItemAdditionalModel.TABLE_NAME)
public class ItemAdditionalModel extends BaseRepositoryModel {

    @Column(TableItemAdditionalModel.itemId)
    private Long itemId;

    @Column(TableItemAdditionalModel.type)
    private Type type;

    @Column(TableItemAdditionalModel.subType)
    private SubType subType;

    @Column(TableItemAdditionalModel.title)
    private String title;

    @Column(TableItemAdditionalModel.description)
    private String description;

    @Column(TableItemAdditionalModel.data)
    private String data;

    // The kind of item that the details belong to
    public enum Type {
        BID_REQUEST, PURCHASE_ORDER, PROJECT, TASK, TASK_ACTIVITY
    }

    public enum SubType {
        COMMENT, NOTE, ATTACHMENT
    }

    // Fields shared by the additional item request and response
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class ItemAdditionalInfo extends BaseRepositoryModel.ItemInfo {
        private Long itemId;
        private Type type;
        private SubType subType;
        private String title;
        private String description;
        private String data;
    }
}
