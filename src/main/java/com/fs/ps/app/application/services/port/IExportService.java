/*
 * Declares report export: exportXLS produces a spreadsheet stream and getReportData the same
 * report as a response object.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.report.ReportResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Mono;

public interface IExportService {
    /**
     * Also declares the checked IOException, so callers must handle it at call time as well as
     * errors signalled through the Mono.
     */
    Mono<ByteArrayInputStream> exportXLS(String reportType, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) throws IOException;

    Mono<ReportResponse> getReportData(String reportType, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds);
}
