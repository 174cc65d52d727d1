package com.fs.ps.app.application.services.response.employee;

import com.fs.ps.app.domain.model.HolidayModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class HolidayResponse extends HolidayModel.HolidayInfo {
}
