package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;

import java.util.function.BiFunction;

import io.r2dbc.spi.ColumnMetadata;
import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;
import org.springframework.stereotype.Component;

// Keeps every selected column under its label ("<table prefix>_<column>", see RepositoryUtils)
@Component
public class TaskActivityTaskProjectGenericRepositoryItemInfoMapper<T> implements BiFunction<Row, RowMetadata, T> {

    @Override
    @SuppressWarnings("unchecked")
    public T apply(Row row, RowMetadata rowMetadata) {
        GenericRepositoryItemInfo genericRepositoryItemInfo = GenericRepositoryItemInfo.builder().build();
        for (ColumnMetadata columnMetadata : rowMetadata.getColumnMetadatas()) {
            genericRepositoryItemInfo.setProperty(columnMetadata.getName(), row.get(columnMetadata.getName()));
        }
        return (T) genericRepositoryItemInfo;
    }
}
