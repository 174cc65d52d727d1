/*
 * Report endpoints under /report: one returns report data as JSON, the other streams a generated
 * spreadsheet as a file download. Both turn the request's start and end through DateUtils.dayStart
 * and dayEnd. The same adjusted bounds go to IExportService together with team and optional
 * employee filters. view wraps the data in a ServiceResponse and routes errors through
 * ExceptionHandler. download builds status and headers at once and sets the export Mono as the
 * body.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.app.application.security.JwtTokenUtils;
import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.util.DateUtils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/report")
public class ExportController {

	private static final Logger log = LoggerFactory.getLogger(ExportController.class);
	
	@Autowired
	private IExportService exportService;
	@Autowired
	private JwtTokenUtils jwtTokenUtils;
	@Autowired
	private ExceptionHandler exceptionHandler;

	/**
	 * employeeIds may be absent, in which case null is passed to the service; userTeamIds and both
	 * dates are required.
	 */
	@GetMapping("/download/{reportType}/{key}")
    @ResponseBody
	public ResponseEntity<Mono<Resource>> download(@NotNull @PathVariable("reportType") String reportType, @RequestParam(name="userTeamIds") final List<Long> userTeamIds,
			@RequestParam(required = false, name="employeeIds") final List<Long> employeeIds, @PathVariable("key") String key, @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate, @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate) throws IOException {
       // Status and headers are built before the export Mono runs, and errors from it are not
       // routed through exceptionHandler. The file name reuses the adjusted bounds, so reportType
       // "attendance" gives Report_attendance_ followed by DateUtils' range text and .xlsx. The
       // body wraps the produced stream as an InputStreamResource.
       return ResponseEntity.ok()
            .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + String.format("Report_%s_%s.xlsx", reportType, DateUtils.getDateRangeString(DateUtils.dayStart(startDate), DateUtils.dayEnd(endDate))))
            .header(HttpHeaders.CONTENT_TYPE, "application/octet-stream")
            .body(exportService.exportXLS(reportType, DateUtils.dayStart(startDate), DateUtils.dayEnd(endDate), userTeamIds, employeeIds).flatMap(inputStream -> Mono.just(new InputStreamResource(inputStream))));
    }
	
	/**
	 * Takes the same inputs as download but returns the report data as a JSON payload instead of a
	 * file.
	 */
	@GetMapping("/view/{reportType}/{key}")
    @ResponseBody
	public Mono<ResponseEntity<ServiceResponse>> view(@NotNull @PathVariable("reportType") String reportType, @RequestParam(name="userTeamIds") final List<Long> userTeamIds,
			@RequestParam(required = false, name="employeeIds") final List<Long> employeeIds, @PathVariable("key") String key, @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime startDate, @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @NotNull @RequestParam LocalDateTime endDate) {
       // The range is adjusted the same way as in download, so a view and a download of the same
       // request cover identical bounds.
       return exportService.getReportData(reportType, DateUtils.dayStart(startDate), DateUtils.dayEnd(endDate), userTeamIds, employeeIds).flatMap(reportResponse -> Mono.just(ResponseEntity.ok()
				.body(ServiceResponse.builder().payload(reportResponse)
						.build())))
				.onErrorResume(exception -> {
					// Any error from building the report data is turned into the shared error
					// response here.
					return exceptionHandler.processException(exception);
				});
    }
}
