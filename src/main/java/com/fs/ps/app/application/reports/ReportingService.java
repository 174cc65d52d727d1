/*
 * Builds the data behind exported reports (timesheet dumps, utilization by employee, skill,
 * project category or week, personal timesheets and PO estimates) from task activities fetched
 * through ReportingServiceManager. Each public entry point reads the date range and selected teams
 * or employees from the ExportDataInfo it is given, loads activities reactively, asks the manager
 * to map them into lists keyed by TaskActivitiesListType, then shapes one of those lists into
 * report rows. The same ExportDataInfo is both input and output: its employee and team lookup maps
 * must already be filled, and results go into its data and additional-data map. Minute totals are
 * bucketed by string keys that getTaskActivityType produces and updateUserUtilization reads back.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.DailyTimesheetDumpDetails;
import com.fs.ps.app.application.reports.dto.POEstimateProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.TaskActivitiesListType;
import com.fs.ps.app.application.reports.dto.UserUtilization;
import com.fs.ps.app.application.reports.dto.UserUtilizationDetails;
import com.fs.ps.app.application.reports.dto.UserUtilizationWeekWiseDetails;
import com.fs.ps.app.application.reports.dto.UtilizationByUserSkillOrCategory;
import com.fs.ps.app.application.reports.dto.UtilizationProjectDetails;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo.AdditionalDataType;
import com.fs.ps.app.application.reports.utils.EmployeeUtils;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;
import com.fs.ps.app.domain.model.project.BaseProjectModel.Status;
import com.fs.ps.app.domain.model.project.BaseProjectModel.Type;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Spring-managed singleton with no per-request fields, so all per-report state lives in local maps
 * and in the ExportDataInfo passed through each call.
 */
@Component
public class ReportingService {

    private static final Logger log = LoggerFactory.getLogger(ReportingService.class);

    /**
     * Field-injected collaborator that does all fetching and the first mapping step; every report
     * path in this class depends on it.
     */
    @Autowired
    ReportingServiceManager reportingServiceManager;

    /*Get Reports Data */
    public Mono<ExportDataInfo> getReportData(ExportDataInfo exportDataInfo) {
        ReportType reportType = exportDataInfo.getReportType();
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        List<Long> selectedEmployeeIds = exportDataInfo.getSelectedEmployeeIds();
        // The date list is built for every report type, but only the EMPLOYEE_UTILIZATION and
        // WEEKLY_PROJECT_HOURS branch reads it, for its size.
        List<String> dateList = DateUtils.getDateRangeList(startDate, endDate);
        if (ReportType.TIME_SHEET_DUMP == reportType) {
            // The timesheet dump uses the ALL list from the mapping, so every activity becomes its
            // own row.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
                Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                exportDataInfo.setData(getDailyTimesheetDump(projectTaskActivityDetails.get(TaskActivitiesListType.ALL), exportDataInfo));
                return Mono.just(exportDataInfo);
            });
        } else if (ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS == reportType || ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY == reportType) {
            // Both utilization-by-skill and by-category share one fetch and mapping call with both
            // flags true and read the ADD_SAME_TASK list; the report type itself decides the
            // grouping inside the helper.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
                Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, true, true);
                exportDataInfo.setData(getUtilizationByEmployeeProjectCategoryOrSkill(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                return Mono.just(exportDataInfo);
            });
        } else if (reportType == ReportType.EMPLOYEE_SITE_ACTIVITY) {
            // The three calls are chained because each one consumes the ExportDataInfo returned by
            // the step before it. Non-billable activities are gathered first, then site
            // activities, then the final report shape is built from both.
            return reportingServiceManager.getAllNonBillableActivities(startDate, endDate, exportDataInfo).flatMap(nonBillableExportDataInfo -> reportingServiceManager.getAllUserSiteActivities(startDate, endDate, nonBillableExportDataInfo).flatMap(siteActivityExportDataInfo -> reportingServiceManager.getUserSiteActivityForReport(siteActivityExportDataInfo)));
        } else if (ReportType.EMPLOYEE_UTILIZATION == reportType || ReportType.WEEKLY_PROJECT_HOURS == reportType) {
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
                Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                // These reports read the UNIQUE list, unlike the ADD_SAME_TASK list used by the
                // weekly and personal reports.
                exportDataInfo.setData(getAutoReportUtilizationData(projectTaskActivityDetails.get(TaskActivitiesListType.UNIQUE), exportDataInfo));
                // IS_MONTHLY is true when the date list has more than 27 entries. For example, a
                // 28-entry list sets it true and a 7-entry list sets it false.
                exportDataInfo.getAdditionalData().put(AdditionalDataType.IS_MONTHLY, dateList.size() > 27);
                return Mono.just(exportDataInfo);
            });
        } else if (ReportType.MY_TIMESHEET_DATA == reportType || ReportType.MY_UTILIZATION == reportType) {
            // Unlike the other branches, this one fetches by the selected employee ids rather than
            // by user team ids.
            return reportingServiceManager.getBillableAndNonBillableTaskActivitiesForEmployees(selectedEmployeeIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
                Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                exportDataInfo.setData(getMyUtilizationData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                return Mono.just(exportDataInfo);
            });
        } else if (reportType == ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY || reportType == ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE) {
            Map<String, String> weekDateRangeList;
            // The ENE variant asks DateUtils for end-to-end week ranges, and the plain variant
            // uses ordinary week ranges; both return a map of week keys to ranges.
            if (reportType == ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE) {
                weekDateRangeList = DateUtils.getWeekRangeBetweenTwoDatesEndToEnd(DateUtils.toDateTime(startDate), DateUtils.toDateTime(endDate));
            } else {
                weekDateRangeList = DateUtils.getWeekRangeBetweenTwoDates(DateUtils.toDateTime(startDate), DateUtils.toDateTime(endDate));
            }
            // The week map is stored before the fetch starts, so it is present in the additional
            // data even when the activity stream is empty.
            exportDataInfo.getAdditionalData().put(AdditionalDataType.WEEK_DATE_RANGE_LIST, weekDateRangeList);
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
                Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                exportDataInfo.setData(getUtilizationWeekWiseData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                return Mono.just(exportDataInfo);
            });
        } else if (ReportType.WEEKLY_PO_ESTIMATION == reportType) {
            // PO estimation takes a separate path because it reads project summaries, not task
            // activities.
            return getAutoReportPOEstimationData(exportDataInfo);
        }
        return Mono.just(exportDataInfo);
    }

    /**
     * Turns each activity into one flat dump row, filling employee and delivery-lead names from
     * the all-employees map. An empty input yields an empty list.
     */
    private List<DailyTimesheetDumpDetails> getDailyTimesheetDump(List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {

        List<DailyTimesheetDumpDetails> dailyTimesheetDumpDetailsList = new ArrayList<>();

        Map<Long, EmployeeModel.EmployeeInfo> allEmployeeInfoMap = exportDataInfo.getAllEmployeesMap();
        if (!projectTaskAssigneeDataList.isEmpty()) {

            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                DailyTimesheetDumpDetails dailyTimesheetDumpDetails = new DailyTimesheetDumpDetails();
                // The activity's user id and the delivery lead id are looked up in the same map.
                // When either is missing, the matching fields stay unset rather than failing.
                EmployeeModel.EmployeeInfo employeeInfo = allEmployeeInfoMap.get(projectDetails.getUserId());
                if (employeeInfo != null) {
                    dailyTimesheetDumpDetails.setFullName(employeeInfo.getName());
                    dailyTimesheetDumpDetails.setEmployeeeId(employeeInfo.getEmpCode());
                }

                employeeInfo = allEmployeeInfoMap.get(projectDetails.getDeliveryLead());
                if (employeeInfo != null) {
                    dailyTimesheetDumpDetails.setDeliveryLead(employeeInfo.getName());

                }
                dailyTimesheetDumpDetails.setClientName(projectDetails.getClientName());
                dailyTimesheetDumpDetails.setProjectType(projectDetails.getProjectType());
                dailyTimesheetDumpDetails.setProjectCode(projectDetails.getProjectCode());
                // The project id and status are rendered as strings, and null becomes an empty
                // string so the export cell is blank.
                dailyTimesheetDumpDetails.setProjectId(projectDetails.getProjectId() != null ? projectDetails.getProjectId() + "" : "");
                dailyTimesheetDumpDetails.setProjectNumber(projectDetails.getProjectNumber());
                dailyTimesheetDumpDetails.setOrderRefNumber(projectDetails.getOrderRefNumber());
                dailyTimesheetDumpDetails.setProposalNumber(projectDetails.getProposalNumber());
                dailyTimesheetDumpDetails.setProjectName(projectDetails.getProjectName());
                dailyTimesheetDumpDetails.setProjectStatus(projectDetails.getProjectStatus() != null ? projectDetails.getProjectStatus() + "" : "");
                dailyTimesheetDumpDetails.setProjectCategory(projectDetails.getProjectCategory());
                // The service line column is filled from the task's project category, not from the
                // project category set just above.
                dailyTimesheetDumpDetails.setServiceLine(projectDetails.getTaskProjectCategory());
                dailyTimesheetDumpDetails.setTaskCategory(projectDetails.getTaskCategory());
                dailyTimesheetDumpDetails.setTaskActCategory(projectDetails.getTaskActCategory());
                dailyTimesheetDumpDetails.setTaskName(projectDetails.getTaskName());
                dailyTimesheetDumpDetails.setTaskActivityName(projectDetails.getTaskActivityName());
                dailyTimesheetDumpDetails.setAccountName(projectDetails.getAccountName());
                dailyTimesheetDumpDetails.setTeamName(projectDetails.getTeamName());
                dailyTimesheetDumpDetails.setSubTeamName(projectDetails.getSubTeamName());
                dailyTimesheetDumpDetails.setTaskStartTime(projectDetails.getTaskStartTime());
                dailyTimesheetDumpDetails.setDurationInHours(projectDetails.getDurationInHours());
                dailyTimesheetDumpDetails.setActDurationInHours(projectDetails.getActDurationInHours());
                dailyTimesheetDumpDetails.setTaskCompletionComments(projectDetails.getTaskCompletionComments());
                dailyTimesheetDumpDetails.setTaskActivityStartTime(projectDetails.getTaskActivityStartTime());
                dailyTimesheetDumpDetails.setTaskRecordedActivityStartTime(projectDetails.getRecordedTaskStartTime());
                dailyTimesheetDumpDetails.setLastModifiedTime(projectDetails.getLastModifiedTime());
                dailyTimesheetDumpDetails.setActDurationInMins(projectDetails.getTaskActActivityDuration());
                dailyTimesheetDumpDetails.setProductName(projectDetails.getProductName());
                dailyTimesheetDumpDetails.setCapexOpex(projectDetails.getCapexOpex());

                Long projectUserGroupId = projectDetails.getUserGroupId();
                // The user group name is filled only when the activity carries a group id and that
                // id exists in the team details map.
                if (projectUserGroupId != null) {
                    UserTeamDetails userGroupDetails = exportDataInfo.getAllUserTeamDetails().get(projectUserGroupId);
                    if (userGroupDetails != null) {
                        dailyTimesheetDumpDetails.setUserGroupName(userGroupDetails.getName());
                    }
                }
                dailyTimesheetDumpDetailsList.add(dailyTimesheetDumpDetails);
            }
        }
        // Rows sort by full name with nulls last. ArrayList sorting is stable, so one person's
        // rows keep the order the mapping produced.
        dailyTimesheetDumpDetailsList.sort(Comparator.comparing(DailyTimesheetDumpDetails::getFullName, Comparator.nullsLast(Comparator.naturalOrder())));
        return dailyTimesheetDumpDetailsList;
    }

    /**
     * Aggregates minutes into month, then user, then skill or category buckets, and also collects
     * the distinct account names per bucket. The skills report merges all users under key 0 and
     * labels each bucket with the employee's primary skill. The category report keeps one key per
     * user and labels by project category.
     */
    private Object getUtilizationByEmployeeProjectCategoryOrSkill(List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        ReportType reportType = exportDataInfo.getReportType();
        List<UtilizationByUserSkillOrCategory> utilizationBySkillList = new ArrayList<>();
        Map<String, Map<Long, Map<String, Map<String, Integer>>>> monthYearUserIdSkillHoursMap = new HashMap<>();
        Map<String, Map<Long, Map<String, Set<String>>>> monthUserCategoryProjectAccountMap = new HashMap<>();
        if (!projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {

                // A null project category becomes "Other" before the Holiday and Leave test, so
                // such activities are never skipped.
                String skillOrCategory = projectDetails.getProjectCategory() == null ? "Other" : projectDetails.getProjectCategory();
                // Only the category report drops Holiday and Leave categories. The skills report
                // keeps them, because the label is replaced by the primary skill further down.
                if (reportType == ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY &&
                        ("Holiday".equalsIgnoreCase(skillOrCategory) || "Leave".equalsIgnoreCase(skillOrCategory))) {
                    continue;
                }
                // The month key comes from the activity start time, so one user's activities
                // spread over two months produce two separate output rows.
                String monthYear = DateUtils.getMonthYear(DateUtils.toDateTime(projectDetails.getTaskActivityStartTime()));
                Long userId = projectDetails.getUserId();
                // The skills report groups all users together under a single key
                Long userIdValue = 0L;
                if (reportType != ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                    userIdValue = userId;
                }
                Map<Long, Map<String, Map<String, Integer>>> userIdSkillHoursMap = monthYearUserIdSkillHoursMap.computeIfAbsent(monthYear, k -> new HashMap<>());
                Map<Long, Map<String, Set<String>>> userCategoryProjectAccountMap = monthUserCategoryProjectAccountMap.computeIfAbsent(monthYear, k -> new HashMap<>());

                Map<String, Map<String, Integer>> userSkillHoursMap = userIdSkillHoursMap.computeIfAbsent(userIdValue, k -> new HashMap<>());
                Map<String, Set<String>> categoryProjectAccountMap = userCategoryProjectAccountMap.computeIfAbsent(userIdValue, k -> new HashMap<>());
                // For every type other than the category report, the label is overwritten with the
                // employee's primary skill. An employee with no info or a blank skill falls into
                // "Other".
                if (reportType != ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY) {
                    EmployeeModel.EmployeeInfo employeeInfo = exportDataInfo.getAllEmployeesMap().get(userId);
                    skillOrCategory = employeeInfo != null && StringUtils.isNotBlank(employeeInfo.getPrimarySkill()) ? employeeInfo.getPrimarySkill() : "Other";
                }


                Map<String, Integer> hoursMap = userSkillHoursMap.computeIfAbsent(skillOrCategory, k -> new HashMap<>());
                // A TreeSet keeps the account names sorted and free of duplicates. For example,
                // adding "B", "A" and "B" gives [A, B].
                Set<String> projectAccounts = categoryProjectAccountMap.computeIfAbsent(skillOrCategory, k -> new TreeSet<>());
                if (projectDetails.getAccountName() != null) {
                    projectAccounts.add(projectDetails.getAccountName());
                }
                // The per-bucket minutes go into hoursMap through the manager's own
                // addUserUtilization, not the private method of the same name in this class. The
                // keys it writes are read back below.
                reportingServiceManager.addUserUtilization(hoursMap, projectDetails);
            }
        }

        // Months and users come out in HashMap order, so the sorts below decide the final order of
        // rows.
        for (String monthYear : monthYearUserIdSkillHoursMap.keySet()) {
            for (Long userId : monthYearUserIdSkillHoursMap.get(monthYear).keySet()) {
                List<UtilizationByUserSkillOrCategory> skillList = new ArrayList<>();
                for (String skillOrCategory : monthYearUserIdSkillHoursMap.get(monthYear).get(userId).keySet()) {
                    UtilizationByUserSkillOrCategory utilizationByUserSkillOrCategory = new UtilizationByUserSkillOrCategory();
                    utilizationByUserSkillOrCategory.setMonthYear(monthYear);
                    utilizationByUserSkillOrCategory.setSkillOrCategory(skillOrCategory);
                    utilizationByUserSkillOrCategory.setProjectAccounts(monthUserCategoryProjectAccountMap.get(monthYear).get(userId).get(skillOrCategory));
                    // For the skills report the key is the merged 0, not a real employee, so no
                    // employee fields are filled.
                    if (reportType != ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                        EmployeeModel.EmployeeInfo employeeInfo = exportDataInfo.getAllEmployeesMap().get(userId);
                        if (employeeInfo != null) {
                            utilizationByUserSkillOrCategory.setEmployeeCode(employeeInfo.getEmpCode());
                            utilizationByUserSkillOrCategory.setEmployeeId(employeeInfo.getId());
                            utilizationByUserSkillOrCategory.setDesignation(employeeInfo.getDesignation());
                            utilizationByUserSkillOrCategory.setEmployeeName(employeeInfo.getName());
                            utilizationByUserSkillOrCategory.setUserGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeInfo.getUserTeamId()));
                        }
                    }
                    Map<String, Integer> hoursMap = monthYearUserIdSkillHoursMap.get(monthYear).get(userId).get(skillOrCategory);
                    // Only the keys billable, nonBillabile, leave and holiday are copied, matched
                    // ignoring case. Any other key in the bucket is not copied to the row.
                    for (String type : hoursMap.keySet()) {
                        if ("billable".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setBillableMins(hoursMap.get(type));
                        } else if ("nonBillabile".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setNonBillableMins(hoursMap.get(type));
                        } else if ("leave".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setLeaveMins(hoursMap.get(type));
                        } else if ("holiday".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setHolidayMins(hoursMap.get(type));
                        }
                    }
                    skillList.add(utilizationByUserSkillOrCategory);
                }
                // The skills report orders the rows of each month alphabetically by skill. Since
                // there is one merged user, this is the only sort it gets.
                if (reportType == ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                    skillList.sort(Comparator.comparing(UtilizationByUserSkillOrCategory::getSkillOrCategory));
                }
                utilizationBySkillList.addAll(skillList);
            }
        }
        // The category report sorts the whole list by employee name with nulls last, so rows for
        // the same name from different months end up next to each other.
        if (reportType != ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
            utilizationBySkillList.sort(Comparator.comparing(UtilizationByUserSkillOrCategory::getEmployeeName, Comparator.nullsLast(Comparator.naturalOrder())));
        }
        return utilizationBySkillList;
    }

    /**
     * Fetches one summary per project for the range and selected teams, then stores the mapped
     * rows as the report data.
     */
    private Mono<ExportDataInfo> getAutoReportPOEstimationData(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();

        return reportingServiceManager.getAllProjectPOEstimateDuration(startDate, endDate, userTeamIds)
            .collectList().map(projectTaskSummaryInfos -> {
                exportDataInfo.setData(mapPOEstimateProjectsList(projectTaskSummaryInfos, exportDataInfo));
                return exportDataInfo;
            });
    }

    /**
     * Each project summary becomes one PO estimate row, keeping the input order. An empty list
     * gives an empty result.
     */
    private List<POEstimateProjectTaskActivityDetails> mapPOEstimateProjectsList(List<ProjectTaskSummaryInfo> projectSummaryInfosList, ExportDataInfo exportDataInfo) {
        List<POEstimateProjectTaskActivityDetails> projectTaskActivityDetailsList = new ArrayList<>();
        projectSummaryInfosList.forEach(projectTaskSummaryInfo -> {
            projectTaskActivityDetailsList.add(POEstimateProjectTaskActivityDetails.builder()
                .projectStartTime(projectTaskSummaryInfo.getEstStartTime())
                .projectCompletionTime(projectTaskSummaryInfo.getEstCompletionTime())
                .projectCode(projectTaskSummaryInfo.getCode())
                .projectId(projectTaskSummaryInfo.getId())
                .projectNumber(projectTaskSummaryInfo.getPurchaseOrderNumber())
                .projectName(projectTaskSummaryInfo.getName())
                .projectStatus(Status.valueFromString(projectTaskSummaryInfo.getStatus()))
                .projectType(Type.valueFromString(projectTaskSummaryInfo.getType()))
                .projectTeamName(projectTaskSummaryInfo.getTeamName())
                .projectClientName(projectTaskSummaryInfo.getClientName())
                .projectAccountName(projectTaskSummaryInfo.getAccountName())
                .projectLead(projectTaskSummaryInfo.getOwner())
                .projectDurationHrs(projectTaskSummaryInfo.getEstHours())
                .taskActivityDuration(projectTaskSummaryInfo.getActualHours())
                .orderBookId(projectTaskSummaryInfo.getOrderBookRef())
                .proposalNumber(projectTaskSummaryInfo.getProposalNumber())
                .clientPartner(projectTaskSummaryInfo.getClientPartner())
                .deliveryLeadName(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getOwner()))
                .location(projectTaskSummaryInfo.getLocation())
                .productName(projectTaskSummaryInfo.getProductName())
                .capexOpex(projectTaskSummaryInfo.getCapexOpex())
                .projectEstimateInfo(projectTaskSummaryInfo.getProjectEstimate())
                .userGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), projectTaskSummaryInfo.getUserTeamId()))
                .build()
            );
        });
        return projectTaskActivityDetailsList;
    }

    /**
     * Uses the UNIQUE list, sorted by employee name through the assignee comparator, as the report
     * data.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByAssignee(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();
        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
            Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, true);
            exportDataInfo.setData(projectTaskActivityDetails.get(TaskActivitiesListType.UNIQUE).stream().sorted(getProjectTaskActivityDetailsByAssigneeComparator()).collect(Collectors.toList()));
            return Mono.just(exportDataInfo);
        });
    }

    /**
     * Sorts the ADD_SAME_TASK list by activity start time. It also stores, under
     * NON_BILLABLE_HOURS_MAP, per-user minute totals built from the NON_BILLABLE_ALL list.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByStartDate(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();
        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
            Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, true);
            exportDataInfo.setData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK).stream().sorted(getProjectTaskActivityDetailsByDateComparator()).collect(Collectors.toList()));
            exportDataInfo.getAdditionalData().put(AdditionalDataType.NON_BILLABLE_HOURS_MAP, mapToNonBillableTaskActivities(projectTaskActivityDetails.get(TaskActivitiesListType.NON_BILLABLE_ALL)));
            return Mono.just(exportDataInfo);
        });
    }

    /**
     * Builds a map from task category to user id to summed minutes. For example, user 7 logging 30
     * and then 15 minutes under one category gives {category: {7: 45}}. A null category is kept as
     * a null HashMap key.
     */
    private Map<String, Map<Long, Integer>> mapToNonBillableTaskActivities(List<ProjectTaskActivityDetails> projectTaskActivityDetails) {
        Map<String, Map<Long, Integer>> nonBillableTaskActivityItems = new HashMap<>();
        for (ProjectTaskActivityDetails projectTaskActivityDetail : projectTaskActivityDetails) {
            Map<Long, Integer> userTaskTimeMap = nonBillableTaskActivityItems.get(projectTaskActivityDetail.getTaskActCategory());
            if (userTaskTimeMap == null) {
                userTaskTimeMap = new HashMap<>();
            }
            // The inner map is put back on every pass, which is what registers it the first time a
            // category appears.
            nonBillableTaskActivityItems.put(projectTaskActivityDetail.getTaskActCategory(), userTaskTimeMap);
            Long userId = projectTaskActivityDetail.getUserId();
            Integer userTaskActTime = userTaskTimeMap.get(userId);
            if (userTaskActTime != null) {
                userTaskActTime += projectTaskActivityDetail.getTaskActivityDuration().intValue();
            } else {
                // The first duration for a user is stored as is. Later ones are added through
                // intValue, so the first one must not be null for any addition to work.
                userTaskActTime = projectTaskActivityDetail.getTaskActivityDuration();
            }
            userTaskTimeMap.put(userId, userTaskActTime);
        }
        return nonBillableTaskActivityItems;
    }

    /**
     * The parameters are named in swapped order, but the net effect is ascending start time. For
     * example, comparing a at 10:00 with b at 09:00 returns 1, so the earlier b sorts first. Equal
     * times return 0.
     */
    private Comparator<ProjectTaskActivityDetails> getProjectTaskActivityDetailsByDateComparator() {
        return (projectDetails2, projectDetails1) -> {
            Date date1 = DateUtils.toDateTime((projectDetails1.getTaskActivityStartTime()));
            Date date2 = DateUtils.toDateTime((projectDetails2.getTaskActivityStartTime()));
            if (date1.before(date2)) {
                return 1;
            } else if (date1.after(date2)) {
                return -1;
            } else {
                return 0;
            }
        };
    }

    /**
     * The parameters are swapped here too. With both names present it returns the second name
     * compared to the first, giving descending order: "Amy" against "Bob" returns a positive
     * value, so "Bob" sorts first.
     */
    private Comparator<ProjectTaskActivityDetails> getProjectTaskActivityDetailsByAssigneeComparator() {
        return (projectDetails2, projectDetails1) -> {
            String employeeName = projectDetails1.getEmployeeName();
            String employeeName2 = projectDetails2.getEmployeeName();
            if (employeeName != null && employeeName2 != null) {
                return employeeName.compareTo(employeeName2);
            } else {
                // Names that are missing go last
                return Objects.equals(employeeName, employeeName2) ? 0 : employeeName2 == null ? 1 : -1;
            }
        };
    }

    /**
     * Fetches and maps with both flags true, then hands the ADD_SAME_TASK list to the manager,
     * which builds the skill utilization rows.
     */
    public Mono<ExportDataInfo> getProjectUtilizationBySkills(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();
        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate).collectList().flatMap(genericRepositoryItemInfos -> {
            Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, true, true);
            exportDataInfo.setData(reportingServiceManager.getProjectUtilizationBySkills(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
            return Mono.just(exportDataInfo);
        });
    }

    /**
     * Groups activities by formatted start time and sums minutes per bucket type into one
     * UserUtilization per group. It returns null, not an empty list, when the input is null or
     * empty.
     */
    public List<UserUtilization> getMyUtilizationData(List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        if (CollectionUtils.isNotEmpty(projectTaskAssigneeDataList)) {
            Map<String, UserUtilization> userUtilizationMap = new HashMap<>();
            projectTaskAssigneeDataList.forEach(projectTaskActivityDetails -> {
                // MY_UTILIZATION groups by calendar day ("MM/dd/yyyy"). Other types group by
                // minute ("yyyy/MM/dd HH:mm"), so two activities starting in the same minute share
                // a row.
                String dateString = DateUtils.toString(projectTaskActivityDetails.getTaskActivityStartTime(),
                    ReportType.MY_UTILIZATION.equals(exportDataInfo.getReportType()) ? "MM/dd/yyyy" : "yyyy/MM/dd HH:mm");
                // Activities whose formatted date fails the blank check are left out of every
                // group.
                if (StringUtils.isNoneBlank(dateString)) {
                    UserUtilization userUtilization = userUtilizationMap.get(dateString);
                    if (Objects.isNull(userUtilization)) {
                        // The first activity in a group sets the team id and start date. Each
                        // group counts as one working day.
                        userUtilization = new UserUtilization();
                        userUtilization.setNoOfWorkingDays(1);
                        userUtilization.setUserTeamId(projectTaskActivityDetails.getUserGroupId());
                        userUtilization.setStartDate(DateUtils.toDateTime(projectTaskActivityDetails.getTaskActivityStartTime()));
                        userUtilization.setStartDateString(dateString);
                        userUtilizationMap.put(dateString, userUtilization);
                    }
                    updateUserUtilization(getTaskActivityType(projectTaskActivityDetails), userUtilization, projectTaskActivityDetails.getTaskActivityDuration());
                }
            });
            // Groups are ordered by start date ascending, because the HashMap itself keeps no
            // order.
            return userUtilizationMap.values().stream().sorted(Comparator.comparing(UserUtilization::getStartDate)).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Builds one row per employee with billable, non-billable, leave and holiday minute totals,
     * the projects they logged time on, and the names of their teammates. It counts working days
     * once for the whole range and sets that count on every row.
     */
    public List<UserUtilizationDetails> getAutoReportUtilizationData(List<ProjectTaskActivityDetails> projectTaskAssigneeDataList,
                                                                     ExportDataInfo exportDataInfo) {
        int numberOfWorkingDays = DateUtils.getWorkingDaysBetweenTwoDates(DateUtils.toDateTime(exportDataInfo.getStartDate()),
            DateUtils.toDateTime(exportDataInfo.getEndDate()));
        Map<Long, Map<String, Integer>> userTotalHoursMap = new HashMap<>();
        Map<Long, Map<Long, UtilizationProjectDetails>> projectDetailsMap = new HashMap<>();
        Map<Long, Set<Long>> projectTeamMembers = new HashMap<>();
        List<UserUtilizationDetails> userUtilizationDetailsList = new ArrayList<>();
        Set<Long> projectTaskUserSet = new HashSet<>();
        if (projectTaskAssigneeDataList != null && !projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                Long userId = projectDetails.getUserId();
                projectTaskUserSet.add(userId);
                // Three maps are built in one pass: user to type minutes, user to project rows,
                // and project to the users who logged time on it.
                Map<String, Integer> utilizationTypeMap = userTotalHoursMap.computeIfAbsent(userId, k -> new HashMap<>());
                Set<Long> teamMembers = projectTeamMembers.computeIfAbsent(projectDetails.getProjectId(), k -> new HashSet<>());
                teamMembers.add(userId);
                Map<Long, UtilizationProjectDetails> utilizationprojectDetailsMap = projectDetailsMap.computeIfAbsent(userId, k -> new HashMap<>());
                // One project row is kept per user and project. Later activities on the same
                // project only add minutes, so the project fields come from the first activity
                // seen.
                UtilizationProjectDetails userUtilizationProjectDetails = utilizationprojectDetailsMap.get(projectDetails.getProjectId());
                if (userUtilizationProjectDetails == null) {
                    userUtilizationProjectDetails = UtilizationProjectDetails.builder().build();

                    userUtilizationProjectDetails.setClientName(projectDetails.getClientName());
                    userUtilizationProjectDetails.setEndDate(projectDetails.getProjectCompletionTime());
                    // Calendar.MONTH is zero-based, hence the +1. Month, week and year are taken
                    // from the clock when the report runs, not from the activity time.
                    userUtilizationProjectDetails.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                    userUtilizationProjectDetails.setWeekNumber(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                    userUtilizationProjectDetails.setYear(Calendar.getInstance().get(Calendar.YEAR));
                    userUtilizationProjectDetails.setProjectName(projectDetails.getProjectName());
                    userUtilizationProjectDetails.setProjectNumber(projectDetails.getProjectNumber());
                    userUtilizationProjectDetails.setStartDate(projectDetails.getProjectStartTime());
                    userUtilizationProjectDetails.setTeamName(projectDetails.getTeamName());
                    userUtilizationProjectDetails.setAccountName(projectDetails.getAccountName());
                    userUtilizationProjectDetails.setUserGroupName(projectDetails.getUserGroupName());
                    utilizationprojectDetailsMap.put(projectDetails.getProjectId(), userUtilizationProjectDetails);
                }
                addUserUtilization(utilizationTypeMap, projectDetails);
                // Minutes of sub-items count toward the parent user's totals in addition to the
                // parent's own minutes.
                if (projectDetails.getSubItems().size() > 0) {
                    for (ProjectTaskActivityDetails subActivityDetails : projectDetails.getSubItems()) {
                        addUserUtilization(utilizationTypeMap, subActivityDetails);
                    }
                }
            }
        }
        List<UserUtilizationDetails> underOrOverUtilizedList = new ArrayList<>();
        List<UserUtilizationDetails> leaveOrHolidayUtilizedList = new ArrayList<>();
        // Every active employee of the selected teams gets a row, even with no activity, as does
        // every user who logged time and exists in the employee map.
        List<EmployeeModel.EmployeeInfo> projectTaskEmployees = getProjectEmployeesList(projectTaskUserSet, exportDataInfo);
        for (EmployeeModel.EmployeeInfo employeeDetails : projectTaskEmployees) {
            UserUtilizationDetails userUtilizationDetails = UserUtilizationDetails.builder().build();
            userUtilizationDetails.setNoOfWorkingDays(numberOfWorkingDays);
            userUtilizationDetails.setEnabledUserActiveUtilization(false);
            userUtilizationDetails.setReportingManager(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), employeeDetails.getManagerId()));
            userUtilizationDetails.setEmployeeName(employeeDetails.getName());
            if (StringUtils.isBlank(userUtilizationDetails.getUserGroupName())) {
                userUtilizationDetails.setUserGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeDetails.getUserTeamId()));
            }
            userUtilizationDetails.setEmpId(employeeDetails.getEmpCode());
            userUtilizationDetails.setEmailId(employeeDetails.getEmail());
            // Employees with no activity get null maps here. That yields an empty project list, an
            // empty teammate set and no minutes added.
            Map<String, Integer> utilizationTypeMap = userTotalHoursMap.get(employeeDetails.getId());
            Map<Long, UtilizationProjectDetails> utilizationProjectDetailsMap = projectDetailsMap.get(employeeDetails.getId());
            userUtilizationDetails.setTeamMembers(getProjectTeamMembersNames(utilizationProjectDetailsMap, projectTeamMembers, exportDataInfo.getAllEmployeesMap()));
            List<UtilizationProjectDetails> projectUtilizationDetails = new ArrayList<>();
            if (utilizationProjectDetailsMap != null) {
                projectUtilizationDetails.addAll(utilizationProjectDetailsMap.values());
            }
            userUtilizationDetails.setUtilizationProjectDetailsList(projectUtilizationDetails);
            setUtilizationNonBillableHours(userUtilizationDetails, utilizationTypeMap);
            // Leave or holiday is tested first, so a user with any such minutes lands in the last
            // group even when under or over utilized.
            if (userUtilizationDetails.getLeaveOrHolidayMins() > 0) {
                leaveOrHolidayUtilizedList.add(userUtilizationDetails);
            } else if (userUtilizationDetails.isUnderOrOverUtilized()) {
                underOrOverUtilizedList.add(userUtilizationDetails);
            } else {
                userUtilizationDetailsList.add(userUtilizationDetails);
            }
        }
        // The output order is under or over utilized users first, then the rest, then users with
        // leave or holiday minutes.
        underOrOverUtilizedList.addAll(userUtilizationDetailsList);
        underOrOverUtilizedList.addAll(leaveOrHolidayUtilizedList);
        return underOrOverUtilizedList;
    }

    /**
     * Starts from a copy of the active team members so the list held by ExportDataInfo is not
     * changed. It then adds activity users not already present.
     */
    private List<EmployeeModel.EmployeeInfo> getProjectEmployeesList(Set<Long> projectTaskUserSet, ExportDataInfo exportDataInfo) {
        List<EmployeeModel.EmployeeInfo> employeeDetailsList = exportDataInfo.getActiveEmployeesInTheUserTeamsList();
        Map<Long, EmployeeModel.EmployeeInfo> allEmployeesMap = exportDataInfo.getAllEmployeesMap();
        List<EmployeeModel.EmployeeInfo> projectTaskEmployees = new ArrayList<>(employeeDetailsList);
        for (Long projectTaskUserId : projectTaskUserSet) {
            EmployeeModel.EmployeeInfo employeeDetails = allEmployeesMap.get(projectTaskUserId);
            // Users missing from the all-employees map are dropped. The contains check relies on
            // EmployeeInfo equality and scans the list for each user.
            if (employeeDetails != null && !projectTaskEmployees.contains(employeeDetails)) {
                projectTaskEmployees.add(employeeDetails);
            }
        }
        return projectTaskEmployees;
    }

    /**
     * Collects the names of every user who logged time on any project this user worked on, the
     * user included. Duplicate names collapse in the set.
     */
    private Set<String> getProjectTeamMembersNames(Map<Long, UtilizationProjectDetails> utilizationProjectDetailsMap, Map<Long, Set<Long>> projectTeamMembers, Map<Long, EmployeeModel.EmployeeInfo> allEmployeeInfoMap) {
        Set<String> teamMemberNames = new HashSet<>();
        if (utilizationProjectDetailsMap != null) {
            for (Long projectId : utilizationProjectDetailsMap.keySet()) {
                Set<Long> teamMembers = projectTeamMembers.get(projectId);
                if (teamMembers != null) {
                    for (Long userId : teamMembers) {
                        teamMemberNames.add(EmployeeUtils.getEmployeeName(allEmployeeInfoMap, userId));
                    }
                }
            }
        }
        return teamMemberNames;
    }

    /**
     * Feeds each type bucket's minutes to updateUserUtilization. A null map, as for an employee
     * with no activity, changes nothing.
     */
    private void setUtilizationNonBillableHours(UserUtilization userUtilization, Map<String, Integer> utilizationTypeMap) {
        if (utilizationTypeMap != null) {
            for (String type : utilizationTypeMap.keySet()) {
                updateUserUtilization(type, userUtilization, utilizationTypeMap.get(type));
            }
        }
    }

    /**
     * Routes minutes to the setter for their type key, matched ignoring case; an unknown key is
     * ignored. leaveOrHoliday is set rather than added, so a second call would replace the first
     * value.
     */
    private void updateUserUtilization(String type, UserUtilization userUtilization, Integer spentTimeInMins) {
        if ("billable".equalsIgnoreCase(type)) {
            userUtilization.addBillableMins(spentTimeInMins);
        } else if ("leaveOrHoliday".equalsIgnoreCase(type)) {
            userUtilization.setLeaveOrHolidayMins(spentTimeInMins);
        } else if ("nonBillabile".equalsIgnoreCase(type)) {
            userUtilization.addNonBillableMins(spentTimeInMins);
        } else if ("leave".equalsIgnoreCase(type)) {
            userUtilization.addLeaveMins(spentTimeInMins);
        } else if ("holiday".equalsIgnoreCase(type)) {
            userUtilization.addHolidayMins(spentTimeInMins);
        }
    }

    /**
     * Sums minutes per user per year-month-week key, then builds one row per employee with a
     * prefilled map for every week in the range. Rows flagged under or over utilized come first.
     */
    private List<UserUtilizationWeekWiseDetails> getUtilizationWeekWiseData(List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        List<UserUtilizationWeekWiseDetails> userUtilizationList = new ArrayList<>();
        List<UserUtilizationWeekWiseDetails> underOrOverUtilizedList = new ArrayList<>();
        Map<Long, Map<String, Map<String, Integer>>> userDateWeekHoursMap = new HashMap<>();
        Set<Long> projectTaskUserSet = new HashSet<>();
        if (projectTaskAssigneeDataList != null && !projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                Long userId = projectDetails.getUserId();
                projectTaskUserSet.add(userId);
                Map<String, Map<String, Integer>> weekTypeHoursMap = userDateWeekHoursMap.computeIfAbsent(userId, k -> new HashMap<>());
                // The week key comes from the activity start time and must match the keys
                // DateUtils generates for the range below, or its minutes never reach a row.
                String yearMonthWeekNumber = DateUtils.getYearMonthWeekNumber(projectDetails.getTaskActivityStartTime());
                Map<String, Integer> taskTypeHours = weekTypeHoursMap.computeIfAbsent(yearMonthWeekNumber, k -> new HashMap<>());
                addUserUtilization(taskTypeHours, projectDetails);
            }
        }
        // The day count per week is computed once and passed into each row's map, so a partial
        // first or last week can be judged on its own days.
        Map<String, Integer> numberOfDaysInAWeekMap = DateUtils.getWeekNumberWeekDayCountMap(DateUtils.toDateTime(exportDataInfo.getStartDate()),
            DateUtils.toDateTime(exportDataInfo.getEndDate()));
        List<EmployeeModel.EmployeeInfo> projectTaskEmployees = getProjectEmployeesList(projectTaskUserSet, exportDataInfo);
        for (EmployeeModel.EmployeeInfo employeeDetails : projectTaskEmployees) {
            // The week list depends only on the report range, so it is the same for every
            // employee.
            List<String> yearMonthWeekNumberList = DateUtils.getYearMonthWeekNumberBetweenTwoDates(DateUtils.toDateTime(exportDataInfo.getStartDate()),
                DateUtils.toDateTime(exportDataInfo.getEndDate()));
            UserUtilizationWeekWiseDetails userUtilizationWeekWiseDetails = UserUtilizationWeekWiseDetails.builder().build();
            // createUtilizationMap must run before the loop below, which fetches each week's
            // UserUtilization from the map it builds.
            userUtilizationWeekWiseDetails.createUtilizationMap(yearMonthWeekNumberList, numberOfDaysInAWeekMap);
            userUtilizationWeekWiseDetails.setReportingManager(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), employeeDetails.getManagerId()));
            userUtilizationWeekWiseDetails.setEmployeeName(employeeDetails.getName());
            userUtilizationWeekWiseDetails.setEmpId(employeeDetails.getEmpCode());
            userUtilizationWeekWiseDetails.setEmailId(employeeDetails.getEmail());
            userUtilizationWeekWiseDetails.setUserGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeDetails.getUserTeamId()));
            Map<String, Map<String, Integer>> utilizationWeekTypeMap = userDateWeekHoursMap.get(employeeDetails.getId());
            if (utilizationWeekTypeMap != null) {
                // Only weeks in the range list are read, so buckets keyed outside the range are
                // ignored.
                for (String weekDate : yearMonthWeekNumberList) {
                    Map<String, Integer> utilizationTypeMap = utilizationWeekTypeMap.get(weekDate);
                    if (utilizationTypeMap != null) {
                        UserUtilization userUtilization = userUtilizationWeekWiseDetails.getUserUtilizationMap().get(weekDate);
                        setUtilizationNonBillableHours(userUtilization, utilizationTypeMap);
                    }
                }
            }
            if (userUtilizationWeekWiseDetails.isUnderOrOverUtilized()) {
                underOrOverUtilizedList.add(userUtilizationWeekWiseDetails);
            } else {
                userUtilizationList.add(userUtilizationWeekWiseDetails);
            }
        }
        underOrOverUtilizedList.addAll(userUtilizationList);
        return underOrOverUtilizedList;
    }

    /**
     * Adds the activity's minutes to its type bucket. For example, 30 and then 45 billable minutes
     * give billable = 75. The first value is stored as given, including a null.
     */
    private void addUserUtilization(Map<String, Integer> utilizationTypeMap, ProjectTaskActivityDetails subActivityDetails) {
        String userUtilizationType = getTaskActivityType(subActivityDetails);
        if (!utilizationTypeMap.containsKey(userUtilizationType)) {
            utilizationTypeMap.put(userUtilizationType, subActivityDetails.getTaskActivityDuration());
        } else {
            utilizationTypeMap.put(userUtilizationType,
                utilizationTypeMap.get(userUtilizationType) + subActivityDetails.getTaskActivityDuration().intValue());
        }
    }

    /**
     * Billable and billable-DA projects always count as billable, whatever their category.
     * Otherwise the task category, matched ignoring case, picks holiday, leave or leaveOrHoliday,
     * and anything else falls to nonBillabile.
     */
    private String getTaskActivityType(ProjectTaskActivityDetails subActivityDetails) {
        String userUtilizationType;
        if (subActivityDetails.getProjectType() == Type.BILLABLE || subActivityDetails.getProjectType() == Type.BILLABLE_DA) {
            userUtilizationType = "billable";
        } else {
            String taskActCategory = subActivityDetails.getTaskActCategory();
            if ("Holiday".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "holiday";
            } else if ("Leave".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "leave";
            } else if ("Leave Or Holiday".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "leaveOrHoliday";
            } else {
                userUtilizationType = "nonBillabile";
            }
        }
        return userUtilizationType;
    }
}
