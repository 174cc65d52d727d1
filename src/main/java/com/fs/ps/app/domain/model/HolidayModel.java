package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.table.mapping.TableNameMapping.TableHolidayModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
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
@Table(TableHolidayModel.TABLE_NAME)
public class HolidayModel extends BaseRepositoryModel {

    @Column(TableHolidayModel.name)
    private String name;

    @Column(TableHolidayModel.description)
    private String description;

    @Column(TableHolidayModel.holidayDate)
    private Timestamp holidayDate;

    @Column(TableHolidayModel.locations)
    private String locations;

    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class HolidayInfo extends BaseRepositoryModel.ItemInfo {
        private String name;
        private String description;
        private LocalDateTime holidayDate;
        private List<String> locations;
    }
}
