/*
 * Builds a "Utilization" worksheet in an Apache POI workbook from per-user task activity records,
 * for reports of type FORMAT_3. renderReport unpacks the export info and passes it to
 * renderUtilizationSheet, which collects the distinct billable project names, writes the header
 * row and then the body. The body step folds each record and its sub-items into per-employee,
 * per-project minute totals, then writes one row per employee with day counts, [h]:mm durations
 * and percentages. Header and body share one column layout: summary columns 0 to 9, Non Billable
 * at 10, and projects from 11 in the order of the collected name list.
 */
package com.fs.ps.app.application.reports.export.processors;

import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ExportProcessorFormat3Utilization implements IExportReportProcessor {

	private static final Logger log = LoggerFactory.getLogger(ExportProcessorFormat3Utilization.class);

	public void renderUtilizationSheet(XSSFWorkbook workBook,
			List<ProjectTaskActivityDetails> exportDataList,
			Map<Long, EmployeeModel.EmployeeInfo> allEmployeesMap) {
		Sheet utilizationSheet = workBook.createSheet("Utilization");
		// A null or empty list still leaves an empty "Utilization" sheet in the workbook.
		if (CollectionUtils.isNotEmpty(exportDataList)) {
			// "NON BILLABLE" is dropped because it has its own fixed column; distinct keeps
			// first-appearance order, and that order sets the project columns. Only top-level
			// records contribute names here.
			List<String> projectNames = exportDataList.stream().map(ProjectTaskActivityDetails::getProjectName)
					.filter(projectName -> !"NON BILLABLE".equals(projectName)).distinct().collect(Collectors.toList());
			// One duration style is shared by every time cell instead of being created per cell;
			// passing null gives it no fill.
			CellStyle xssfCellProjectTaskHrsStyle = getProjectTotalStyle(workBook, null);
			createHeader(workBook, utilizationSheet, projectNames);
			createBody(workBook, utilizationSheet, exportDataList, allEmployeesMap, projectNames,
					xssfCellProjectTaskHrsStyle);
		}

	}

	private void createBody(XSSFWorkbook workBook, Sheet utilizationSheet,
			List<ProjectTaskActivityDetails> exportDataList, Map<Long, EmployeeModel.EmployeeInfo> allEmployeesMap,
			List<String> projectNames, CellStyle xssfCellProjectTaskHrsStyle) {
		// Insertion order of this map decides the row order, so employees appear in order of first
		// record. Keys are employee names, so users who share a name are summed into one row.
		Map<String, Map<String, Integer>> userProjectTimeMap = new LinkedHashMap<>();
		for (ProjectTaskActivityDetails projectTaskActivityDetails : exportDataList) {
			addToProjectTimeMap(userProjectTimeMap, projectTaskActivityDetails, allEmployeesMap);
			// Only one level of sub-items is added, into the same per-employee totals as their
			// parent.
			if (projectTaskActivityDetails.getSubItems() != null) {
				for (ProjectTaskActivityDetails subProjectActDetails : projectTaskActivityDetails.getSubItems()) {
					addToProjectTimeMap(userProjectTimeMap, subProjectActDetails, allEmployeesMap);
				}
			}
		}

		// Row 0 holds the header. The argument is read before getRow post-increments it, so the Sl
		// No value and the sheet row index are the same number.
		int projectDetailsRowCount = 1;
		for (String employeeName : userProjectTimeMap.keySet()) {
			createProjectDetailsColumn(utilizationSheet, employeeName, projectNames,
					userProjectTimeMap.get(employeeName), projectDetailsRowCount,
					getRow(utilizationSheet, projectDetailsRowCount++), xssfCellProjectTaskHrsStyle);
		}
	}

	private void createProjectDetailsColumn(Sheet sheet, String employeeName, List<String> projectNames,
			Map<String, Integer> projectNameTimeMap, int rowIndex, Row row, CellStyle xssfCellProjectTaskHrsStyle) {
		getCell(sheet, row, 0).setCellValue(rowIndex);
		getCell(sheet, row, 1).setCellValue(employeeName);
		int projectNameCellStartingIndex = 10;
		double billableMins = 0, nonBillableMins = 0, leaveMins = 0;
		if (projectNameTimeMap != null) {
			for (String projectName : projectNameTimeMap.keySet()) {
				int time = projectNameTimeMap.get(projectName);
				// Stays 0 for NON BILLABLE, so that time lands in column 10.
				int projectNameCellIndex = 0;
				// Leave minutes count only toward the totals and never get a project column.
				if ("Leave".equals(projectName)) {
					leaveMins += time;
				} else if (!"NON BILLABLE".equals(projectName)) {
					// Position in the header's project list, shifted by one past the Non Billable
					// column, giving columns from 11.
					projectNameCellIndex = projectNames.indexOf(projectName); // offset 0 is the Non Billable column
					projectNameCellIndex += 1; // move to next cell
					billableMins += time;
				} else {
					nonBillableMins += time;
				}
				if (!"Leave".equals(projectName))
					createTaskTimeCell(sheet, projectNameCellIndex + projectNameCellStartingIndex, time, row,
							xssfCellProjectTaskHrsStyle);
			}
		}
		// Minutes to 8-hour days: 960 minutes gives 960 / 60 / 8 = 2.0.
		getCell(sheet, row, 2).setCellValue((nonBillableMins + billableMins) / 60 / 8); //Days Worked

		getCell(sheet, row, 3).setCellValue(billableMins / 60 / 8);
		createTaskTimeCell(sheet, 4, (int) billableMins, row, xssfCellProjectTaskHrsStyle);
		// Billable hours as a percentage of 147.33 hours: 4420 minutes is about 73.67 hours, which
		// prints as "50.00 %".
		getCell(sheet, row, 5)
				.setCellValue(String.format("%.2f", (billableMins / 60 / 147.33) * 100) + " %");
		// Total time here includes leave, unlike column 9.
		createTaskTimeCell(sheet, 6, (int) (billableMins + nonBillableMins + leaveMins), row,
				xssfCellProjectTaskHrsStyle);
		getCell(sheet, row, 7)
				.setCellValue(String.format("%.2f", ((billableMins + nonBillableMins + leaveMins) / 60 / 147.33) * 100) + " %");

		getCell(sheet, row, 8).setCellValue(leaveMins / 60 / 8); //leaves taken
		// Billable plus non-billable time without leave.
		createTaskTimeCell(sheet, 9, (int) (billableMins + nonBillableMins), row,
				xssfCellProjectTaskHrsStyle);
	}

	/**
	 * Each record's duration is truncated with intValue and added to the running total for its
	 * employee and project, starting from 0.
	 */
	private void addToProjectTimeMap(Map<String, Map<String, Integer>> userProjectTimeMap,
			ProjectTaskActivityDetails projectTaskActivityDetails, Map<Long, EmployeeModel.EmployeeInfo> allEmployeesMap) {
		Long userId = projectTaskActivityDetails.getUserId();
		String employeeName = allEmployeesMap.get(userId).getName();
		Map<String, Integer> projectTimeMap = userProjectTimeMap.computeIfAbsent(employeeName,
				k -> new HashMap<String, Integer>());
		String projectName = projectTaskActivityDetails.getProjectName(); 
		projectName = getProjectName(projectTaskActivityDetails.getTaskName(), projectName);
		
		Integer projectTime = projectTimeMap.get(projectName);
		if (projectTime == null)
			projectTime = 0;
		projectTimeMap.put(projectName,
				projectTime + projectTaskActivityDetails.getTaskActivityDuration().intValue());
	}

	/**
	 * NON BILLABLE time whose task is "Leave Or Holiday" is kept under the separate key "Leave" so
	 * it can be excluded from worked time.
	 */
	private String getProjectName(String taskName, String projectName) {
		if ("NON BILLABLE".equals(projectName) && "Leave Or Holiday".equals(taskName)) {
			projectName = "Leave";
		}
		return projectName;
	}

	/**
	 * All fixed header cells use light blue, except column 3, which uses the darker blue; both
	 * wrap text.
	 */
	private void createHeader(XSSFWorkbook workbook, Sheet utilizationSheet, List<String> projectNames) {
		XSSFColor myColorIndexLightBlue = getColor(167, 206, 235, null);
		XSSFColor myColorIndexBlue = getColor(84, 172, 241, null);
		CellStyle headerCellStyle = getCellStyle(workbook, myColorIndexLightBlue);
		CellStyle headerBlueCellStyle = getCellStyle(workbook, myColorIndexBlue);
		headerCellStyle.setWrapText(true);
		headerBlueCellStyle.setWrapText(true);
		Row headerRow = getRow(utilizationSheet, 0);
		int colIndex = 0;
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Sl No");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Employee Name");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("From Non Billable to Client End needed for Calaculation purpose (days)");
		getCell(utilizationSheet, headerRow, colIndex++, headerBlueCellStyle).setCellValue("Total Working Days 22 (days)");
		
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B (in hrs)");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Billable Utilization as per LS");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B+NB (in hrs)");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Over all Utilization (B+NB)");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Leaves taken (days)");
		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("B+NB (Minusing with leaves)");

		getCell(utilizationSheet, headerRow, colIndex++, headerCellStyle).setCellValue("Non Billable");
		// Project header cells get no style, unlike the fixed header cells.
		for (String projectName : projectNames) {
			Cell cell = getCell(utilizationSheet, headerRow, colIndex++);
			cell.setCellValue(sanitizeCellValue(projectName));
		}

	}

	/**
	 * Get-or-create, so writing the same row twice reuses it instead of replacing it.
	 */
	private Row getRow(Sheet sheet, int rowIndex) {
		Row row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		return row;
	}

	private Cell getCell(Sheet sheet, Row row, int cellNumber, CellStyle cellStyle) {
		Cell cell = getCell(sheet, row, cellNumber);
		cell.setCellStyle(cellStyle);
		return cell;
	}

	/**
	 * Get-or-create, so a cell already written keeps its style and value until overwritten.
	 */
	private Cell getCell(Sheet sheet, Row row, int cellNumber) {
		Cell cell = row.getCell(cellNumber);
		if (cell == null) {
			cell = row.createCell(cellNumber);
		}
		return cell;
	}

	/**
	 * The style is applied even when no value is written, so zero, negative or null time leaves a
	 * styled blank cell.
	 */
	private void createTaskTimeCell(Sheet sheet, int columnIndex, Integer userTaskTime, Row projectDetailsRow,
			CellStyle cellStyle) {

		if (userTaskTime == null)
			userTaskTime = 0;
		Cell userCell = projectDetailsRow.getCell(columnIndex);
		if (userCell == null) {
			userCell = projectDetailsRow.createCell(columnIndex);
		}
		if (cellStyle != null) {
			userCell.setCellStyle(cellStyle);
		}
		double time = convertToCellTimeValue(userTaskTime);
		if (time > 0)
			userCell.setCellValue(time);
	}

	/**
	 * Converts minutes to a fraction of a day, which the [h]:mm format shows as hours: 90 minutes
	 * gives 1/24 + 30/60/24 = 0.0625, displayed as 1:30.
	 */
	private double convertToCellTimeValue(Integer timeInMins) {
		if (timeInMins != null && timeInMins > 0) {
			int hour = timeInMins / 60;
			int minutes = timeInMins % 60;
			//24 is dependent on type of cell style updated. Currently [h]:mm
			return ((double) hour / 24.0) + ((double) minutes / 60 / 24.0);
		}
		return 0;
	}
	/**
	 * Centered, wrapped, non-bold style with the [h]:mm format; fill is applied only when a color
	 * is given.
	 */
	private CellStyle getProjectTotalStyle(XSSFWorkbook workbook, XSSFColor myColorIndexLightGray) {
		XSSFCellStyle xssfCellProjectTotalStyle = workbook.createCellStyle();

		if (myColorIndexLightGray != null) {
			xssfCellProjectTotalStyle.setFillForegroundColor(myColorIndexLightGray);
			xssfCellProjectTotalStyle.setFillBackgroundColor(myColorIndexLightGray);
			xssfCellProjectTotalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		xssfCellProjectTotalStyle.setAlignment(HorizontalAlignment.CENTER);
		xssfCellProjectTotalStyle.setWrapText(true);
		Font font = workbook.createFont();

		font.setBold(false);
		xssfCellProjectTotalStyle.setFont(font);
		CreationHelper createHelper = workbook.getCreationHelper();
		xssfCellProjectTotalStyle.setDataFormat(createHelper.createDataFormat().getFormat("[h]:mm"));
		return xssfCellProjectTotalStyle;
	}

	@Override
	public boolean isValidReportType(ScheduleModel.AutoReportInfo.ReportType reportType) {
		// Lets the caller pick this processor for FORMAT_3 reports only.
		return ScheduleModel.AutoReportInfo.ReportType.FORMAT_3 == reportType;
	}

	@Override
	public void renderReport(ExportDataInfo exportDataInfo) {
		// The export data is cast to a list of task activity records without checking its type.
		renderUtilizationSheet(exportDataInfo.getWorkBook(), (List<ProjectTaskActivityDetails>) exportDataInfo.getData(), exportDataInfo.getAllEmployeesMap());
	}
}
