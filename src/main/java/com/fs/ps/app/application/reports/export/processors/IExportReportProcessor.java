package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.ScheduleModel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

// Writes one kind of report into ExportDataInfo's workbook; ExportService picks the first one valid for the report type
public interface IExportReportProcessor {

    boolean isValidReportType(ScheduleModel.AutoReportInfo.ReportType reportType);

    void renderReport(ExportDataInfo exportDataInfo);

    default XSSFColor getColor(int red, int green, int blue, IndexedColorMap colorMap) {
        return new XSSFColor(new byte[] {(byte) red, (byte) green, (byte) blue}, colorMap);
    }

    // Header cells: bold, centred, filled with the given colour
    default CellStyle getCellStyle(XSSFWorkbook workbook, XSSFColor color) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(color);
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        Font font = workbook.createFont();
        font.setBold(true);
        cellStyle.setFont(font);
        return cellStyle;
    }

    // Cell text without the control characters that an .xlsx cannot hold
    default String sanitizeCellValue(String value) {
        return value == null ? "" : value.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
    }
}
