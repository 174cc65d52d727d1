/*
 * Produces a report in one of two forms: an Excel workbook returned as an in-memory byte stream,
 * or a ReportResponse holding data and metadata. Both public paths first load every employee and
 * every team into one ExportDataInfo, then resolve the report type from a name or code. They copy
 * that info with the caller's date range and selections and pass it to
 * getReportExportDataInfoMono, which picks the ReportingService query for the type. exportXLS then
 * has the first matching processor draw into a template or a blank workbook, while getReportData
 * turns the additional data into metadata.
 */
package com.fs.ps.app.application.reports.export;

import com.fs.ps.app.application.reports.ReportingService;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.processors.IExportReportProcessor;
import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.application.services.response.report.ReportResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class ExportService implements IExportService {
    @Autowired
    private List<IExportReportProcessor> exportProcessors;
    @Autowired
    private ReportingService reportingService;
    @Autowired
    IEmployeeService employeeService;
    @Autowired
    IApplicationConfigService applicationConfigService;


    /**
     * Fills one ExportDataInfo in place, first with all employees and then with all teams
     * (getAllTeams is called with false); if the team lookup completes empty, the same instance is
     * still emitted with only the employees set.
     */
    public Mono<ExportDataInfo> getExportDataInfo() {
        ExportDataInfo exportDataInfo = ExportDataInfo.builder().build();
        return employeeService.listAll().map(employeeResponse -> employeeResponse)
                .collectList().map(allEmployees -> {
                    // List.copyOf gives an unmodifiable list and throws if any element is null.
                    exportDataInfo.setAllEmployees(List.copyOf(allEmployees));
                    return exportDataInfo;
                }).switchIfEmpty(Mono.just(exportDataInfo))
                .flatMap(exportDataInfo1 -> applicationConfigService.getAllTeams(false)
                        .map(allUserTeams -> {
                            exportDataInfo1.setAllUserTeamDetails(allUserTeams);
                            return exportDataInfo1;
                        })).switchIfEmpty(Mono.just(exportDataInfo));

    }


    @Override
    public Mono<ByteArrayInputStream> exportXLS(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {
        // A null result means the name or code matched no type, and exportXLS then returns a
        // zero-byte stream rather than an error.
        ReportType reportType = ReportType.typeFromNameOrCode(reportCodeOrName);
        return getExportDataInfo().flatMap(exportDataInfo -> {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (Objects.nonNull(reportType)) {
                // A type with a file name loads its workbook from the classpath, so a file name X
                // becomes templates/xls/X.xlsx; without one, resource stays null and a blank
                // workbook is built.
                ClassPathResource resource = Objects.nonNull(reportType.getFileName()) ? new ClassPathResource("templates/xls/" + reportType.getFileName() + ".xlsx") : null;
                try {
                    InputStream template = Objects.nonNull(resource) ? resource.getInputStream() : null;
                    XSSFWorkbook workbook = Objects.nonNull(template) ? new XSSFWorkbook(template) : new XSSFWorkbook();
                    String sheetName = DateUtils.toString(startDate, "dd MMM yyyy") + " - " + DateUtils.toString(endDate, "dd MMM yyyy");
                    // With a template, the report is drawn onto the sheet at the type's sheet
                    // index. A blank workbook instead gets a new sheet named after the range: both
                    // dates in dd MMM yyyy form, joined by " - ".
                    XSSFSheet sheet = Objects.nonNull(resource) ? workbook.getSheetAt(reportType.getSheetNumber()) : workbook.createSheet(sheetName);
                    // toBuilder keeps the loaded employees and teams and adds the workbook, sheet
                    // and selections; if the type has no data source, this Mono is empty, map
                    // never runs and the result completes with no stream at all.
                    return getReportExportDataInfoMono(exportDataInfo.toBuilder().workBook(workbook).sheet(sheet).startDate(startDate).endDate(endDate)
                            .selectedUserTeamIds(userTeamIds).selectedEmployeeIds(employeeIds).reportType(reportType).build())
                            .map(finalExportDataInfo -> {
                                // The chosen processor writes the report into the sheet held by
                                // finalExportDataInfo.
                                exportProcessors.stream()
                                        .filter(exportReportProcessor -> exportReportProcessor.isValidReportType(finalExportDataInfo.getReportType()))
                                        .findFirst()
                                        .ifPresentOrElse(exportProcessor -> exportProcessor.renderReport(finalExportDataInfo),
                                                () -> Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
                                // The template is closed only after rendering because the workbook
                                // was read from it; a write failure is printed, and whatever bytes
                                // reached the stream are still returned.
                                try {
                                    if (Objects.nonNull(template)) {
                                        template.close();
                                    }
                                    workbook.write(stream);
                                    workbook.close();
                                    stream.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                return new ByteArrayInputStream(stream.toByteArray());
                            });
                } catch (IOException e) {
                    // Failing to open the template or to parse it as a workbook ends here, and the
                    // IOException becomes the Mono's error.
                    e.printStackTrace();
                    return Mono.error(e);
                }
            }
            // Reached only when reportType is null, so nothing was written and the stream is
            // empty.
            return Mono.just(new ByteArrayInputStream(stream.toByteArray()));
        });
    }

    /**
     * DEFAULT, FORMAT_3 and PROJECT_DETAILS_BY_SKILLS each map to their own ReportingService
     * method, and the eleven types listed last share getReportData. Any other type returns an
     * empty Mono, so both callers complete without a value.
     */
    private Mono<ExportDataInfo> getReportExportDataInfoMono(ExportDataInfo exportDataInfo) {
        ReportType reportType = exportDataInfo.getReportType();
        Mono<ExportDataInfo> exportDataInfoMono = Mono.empty();
        if (ReportType.DEFAULT.equals(reportType)) {
            exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByStartDate(exportDataInfo);
        } else if (ReportType.FORMAT_3.equals(reportType)) {
            exportDataInfoMono = reportingService.getBillableAndNonBillableSortedListByAssignee(exportDataInfo);
        } else if (ReportType.PROJECT_DETAILS_BY_SKILLS.equals(reportType)) {
            exportDataInfoMono = reportingService.getProjectUtilizationBySkills(exportDataInfo);
        } else if (ReportType.EMPLOYEE_SITE_ACTIVITY.equals(reportType) || ReportType.EMPLOYEE_UTILIZATION.equals(reportType)
                || ReportType.MY_UTILIZATION.equals(reportType)
                || ReportType.MY_TIMESHEET_DATA.equals(reportType) || ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY.equals(reportType)
                || ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE.equals(reportType)
                || ReportType.WEEKLY_PO_ESTIMATION.equals(reportType)
                || ReportType.WEEKLY_PROJECT_HOURS.equals(reportType)
                || ReportType.TIME_SHEET_DUMP.equals(reportType)
                || ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY.equals(reportType)
                || ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS.equals(reportType)) {
            exportDataInfoMono = reportingService.getReportData(exportDataInfo);
        }
        return exportDataInfoMono;
    }

    /**
     * Returns the report rows and metadata without building a workbook; unlike exportXLS, an
     * unknown type becomes a NotFoundException error rather than empty output.
     */
    @Override
    public Mono<ReportResponse> getReportData(String reportCodeOrName, LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds, List<Long> employeeIds) {
        ReportType reportType = ReportType.typeFromNameOrCode(reportCodeOrName);
        if (Objects.isNull(reportType)) {
            return Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND));
        }
        return getExportDataInfo().flatMap(exportDataInfo -> {
            // startDate, endDate and the type name must all be non-null, and the HashMap copy is
            // what allows the later puts.
            Map<String, Object> metaInfo = new HashMap<>(Map.of("startDate", startDate, "endDate", endDate, "reportType", reportType.getTypeName()));
            // Map.of takes no null, and the team ids may be missing
            metaInfo.put("selectedUserTeamIds", userTeamIds);
            return getReportExportDataInfoMono(exportDataInfo.toBuilder().startDate(startDate).endDate(endDate)
                    .selectedUserTeamIds(userTeamIds).selectedEmployeeIds(employeeIds).reportType(reportType).build())
                    .map(finalExportDataInfo -> {
                                // Each remaining additional-data entry is added under its enum
                                // name, so IS_MONTHLY becomes the key "IS_MONTHLY". The two
                                // non-billable maps are left out, a null value would make
                                // Collectors.toMap throw, and employeeIds never appear in the
                                // metadata.
                                metaInfo.putAll(finalExportDataInfo.getAdditionalData().keySet().stream()
                                        .filter(key -> !List.of(ExportDataInfo.AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP,
                                                ExportDataInfo.AdditionalDataType.NON_BILLABLE_HOURS_MAP).contains(key))
                                        .collect(Collectors.toMap(Enum::toString, key -> finalExportDataInfo.getAdditionalData().get(key))));
                                // data is whatever the chosen ReportingService query stored and is
                                // passed on unchanged.
                                return ReportResponse.builder().data(finalExportDataInfo.getData()).metaInfo(metaInfo).build();
                            }
                    );
        });
    }


}
