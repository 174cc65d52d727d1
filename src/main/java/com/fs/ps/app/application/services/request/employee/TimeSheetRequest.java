/*
 * Adds nothing to TimeSheetInfo; unlike sibling requests, has no Lombok annotations.
 */
package com.fs.ps.app.application.services.request.employee;

import com.fs.ps.app.application.services.dto.TimeSheetInfo;

public class TimeSheetRequest extends TimeSheetInfo {
}
