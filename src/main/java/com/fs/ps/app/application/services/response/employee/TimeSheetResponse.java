package com.fs.ps.app.application.services.response.employee;

import com.fs.ps.app.application.services.dto.TimeSheetInfo;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class TimeSheetResponse extends TimeSheetInfo {
}
