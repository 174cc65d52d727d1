/*
 * Builds report data for exports from task activities, attendance records and project estimates,
 * which it fetches through the project-task and employee repository services. The reactive methods
 * fill a shared ExportDataInfo: getAllUserSiteActivities stores per-employee, per-day "Active"
 * marks as its data, and getAllNonBillableActivities stores per-employee, per-day leave and
 * holiday activities under additional data. getUserSiteActivityForReport then reads both to build
 * one status row per employee, so both must have run on the same ExportDataInfo first.
 * mapProjectsList turns raw joined rows into ProjectTaskActivityDetails and splits them into
 * lists, and getProjectUtilizationBySkills groups details by project and team into monthly skill
 * buckets of estimated and recorded time. Employee maps, team ids and the date range are read from
 * ExportDataInfo, and results are written back into it.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.ProjectDetailsBySkillsResponse;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.TaskActivitiesListType;
import com.fs.ps.app.application.reports.dto.UserSiteActivityDetails;
import com.fs.ps.app.application.reports.dto.UserSiteActivityStatus;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.utils.EmployeeUtils;
import com.fs.ps.app.application.services.mapper.ProjectMapper;
import com.fs.ps.app.application.services.mapper.TaskActivityMapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * A Spring bean whose only fields are the logger and four field-injected services, so every map
 * and list a report needs is created inside the method that uses it.
 */
@Component
public class ReportingServiceManager {

    private static final Logger log = LoggerFactory.getLogger(ReportingServiceManager.class);

    @Autowired
    ProjectTaskRepositoryService projectTaskRepositoryService;

    @Autowired
    EmployeeRepositoryService employeeRepositoryService;

    /**
     * Used only to turn leave and holiday activity models into the TaskActivityInfo values stored
     * per day.
     */
    @Autowired
    TaskActivityMapper taskActivityMapper;

    /**
     * Used only in mapProjectsList to parse three JSON columns of the project table: service line
     * estimate, project estimate and the older monthly skill estimate.
     */
    @Autowired
    JsonUtils jsonUtils;

    /**
     * Fetches the LEAVE and HOLIDAY activities of the selected teams in the range and collects
     * them into one list. It then builds employee id -> "yyyy/MM/dd" date -> activity info, stores
     * that under NON_BILLABLE_ACTIVITY_INFO_MAP and returns the same ExportDataInfo.
     * getUserSiteActivityForReport needs this entry.
     */
    public Mono<ExportDataInfo> getAllNonBillableActivities(LocalDateTime startDate, LocalDateTime endDate, ExportDataInfo exportDataInfo) {
        Map<Long, Map<String, TaskActivityModel.TaskActivityInfo>> nonBillableTaskActivityItems = new HashMap<>();
        return projectTaskRepositoryService.getTaskActivityModels(DateUtils.toStringDateTime(startDate),
                DateUtils.toStringDateTime(endDate), List.of(TaskActivityModel.TaskType.LEAVE.name(), TaskActivityModel.TaskType.HOLIDAY.name())
                , exportDataInfo.getSelectedUserTeamIds()
        ).collectList().map(userTaskActivityItems -> {
            userTaskActivityItems.forEach(userTaskActivityItem -> {
                Long userId = userTaskActivityItem.getEmployeeId();
                // Keyed by the day of the actual start, using the same "yyyy/MM/dd" pattern as the
                // attendance keys, so both maps can be looked up with one date string. When an
                // employee has two such activities on one day, the later one in result order
                // replaces the earlier.
                String dateString = DateUtils.format(new Date(userTaskActivityItem.getActualStartTime().getTime()), "yyyy/MM/dd");
                Map<String, TaskActivityModel.TaskActivityInfo> userTaskDateMap = nonBillableTaskActivityItems.get(userId);
                if (userTaskDateMap == null) {
                    userTaskDateMap = new HashMap<>();
                }
                // The put runs for every item, so an employee whose items all fail the type check
                // below still gets an entry, holding an empty date map.
                nonBillableTaskActivityItems.put(userId, userTaskDateMap);
                // Re-checks the type on each returned item, so a type other than LEAVE or HOLIDAY
                // never reaches the date map.
                if (TaskActivityModel.TaskType.LEAVE.equals(userTaskActivityItem.getTaskType()) ||
                        TaskActivityModel.TaskType.HOLIDAY.equals(userTaskActivityItem.getTaskType())) {
                    userTaskDateMap.put(dateString, taskActivityMapper.mapTaskActivity(userTaskActivityItem));
                }
            });
            exportDataInfo.getAdditionalData().put(ExportDataInfo.AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP,
                    nonBillableTaskActivityItems);
            return exportDataInfo;
        });
    }

    /**
     * Returns one response per project-and-team key, in the order the keys are first seen. When a
     * key first appears, its estimates for every month of the report are loaded. Then every detail
     * with a start time adds its duration to a month/skill bucket and to a per-user resource
     * inside that bucket. As a side effect, it stores the sorted list of all skills, with "Others"
     * last, under ALL_SKILLS.
     */
    public List<ProjectDetailsBySkillsResponse> getProjectUtilizationBySkills(List<ProjectTaskActivityDetails> projectTaskActivityDetails,
                                    ExportDataInfo exportDataInfo) {
        List<ProjectDetailsBySkillsResponse> projectDetailsBySkillsResponsesList = new ArrayList<>();
        // Widens the range to whole months so estimates for partly covered months are included.
        // For example, a start in mid-March and an end early in May give the three month keys of
        // March, April and May.
        List<String> monthRange = DateUtils.getYearMonthNumberBetweenTwoDates(DateUtils.toDateTime(DateUtils.dayStart(exportDataInfo.
                        getStartDate().with(TemporalAdjusters.firstDayOfMonth()))),
                DateUtils.toDateTime(DateUtils.dayEnd(exportDataInfo.getEndDate().with(TemporalAdjusters.lastDayOfMonth()))));
        Map<String, ProjectDetailsBySkillsResponse> projectDetailsBySkillsResponsesCacheMap = new HashMap<>();
        log.debug("Started Processing project details :");
        List<String> allSkills = new ArrayList<>();
        for (ProjectTaskActivityDetails projectTaskActivityDetail : projectTaskActivityDetails) {
            // For example, project 42 booked by team 7 gives "42#7", and the same project booked
            // by another team gets its own response.
            String key = projectTaskActivityDetail.getProjectId() + "#" + projectTaskActivityDetail.getUserGroupId();
            ProjectDetailsBySkillsResponse projectDetailsBySkillsResponse = projectDetailsBySkillsResponsesCacheMap.get(key);
            LocalDateTime taskActivityTime = projectTaskActivityDetail.getTaskActivityStartTime();
            if (Objects.isNull(projectDetailsBySkillsResponse)) {
                projectDetailsBySkillsResponse = getProjectDetailsBySkillResponse(projectTaskActivityDetail, exportDataInfo);
                projectDetailsBySkillsResponsesList.add(projectDetailsBySkillsResponse);
                projectDetailsBySkillsResponsesCacheMap.put(key, projectDetailsBySkillsResponse);
                // Source of the estimates. When the project has no estimate info and the row's
                // team is selected, only the old monthly JSON is used, for that one team, and only
                // if it is present. In every other case, including a team that is not selected,
                // estimates are built for each selected team from the estimate info through
                // ProjectMapper.
                Map<Long, Map< String , List<Map<String, Integer>>> > estimatedHoursByUserTeamSkills = null;
                if(Objects.isNull(projectTaskActivityDetail.getProjectEstimateInfo())
                        && exportDataInfo.getSelectedUserTeamIds().contains(projectTaskActivityDetail.getUserGroupId())){
                    if(Objects.nonNull(projectTaskActivityDetail.getOldProjectEstimateJson())) {
                        // A single-entry, read-only map. The loop below only reads it.
                        estimatedHoursByUserTeamSkills = Map.of(
                                projectTaskActivityDetail.getUserGroupId(), projectTaskActivityDetail.getOldProjectEstimateJson());
                    }
                }else{
                    estimatedHoursByUserTeamSkills = new HashMap<>();
                    // An effectively final alias so the lambda below can fill the map.
                    Map<Long, Map<String, List<Map<String, Integer>>>> finalEstimatedHoursByUserTeamSkills = estimatedHoursByUserTeamSkills;
                    exportDataInfo.getSelectedUserTeamIds().forEach(userTeamId ->
                            finalEstimatedHoursByUserTeamSkills.put(userTeamId,
                                    ProjectMapper.getProjectEstimatedHours(ProjectModel.ProjectEstimateInfo.EstimateType.SKILL,
                                            userTeamId, projectTaskActivityDetail.getProjectEstimateInfo())));
                }
                if (Objects.nonNull(estimatedHoursByUserTeamSkills)) {
                    for (Long userTeamId : estimatedHoursByUserTeamSkills.keySet()) {
                        Map<String, List<Map<String, Integer>>> estimatedHoursBySkills = estimatedHoursByUserTeamSkills.get(userTeamId);
                        if (Objects.nonNull(estimatedHoursBySkills)){
                            // Only months inside monthRange are read, so estimate entries for
                            // other months never reach the report.
                            for (String monthYearString : monthRange) {
                                List<Map<String, Integer>> estimatedSkills = estimatedHoursBySkills.get(monthYearString);
                                if (estimatedSkills != null) {
                                    // The teams' estimates of a month add up in one map
                                    Map<String, ProjectDetailsBySkillsResponse.SkillSetResponse> skillMap = projectDetailsBySkillsResponse.getMonthsSkills().computeIfAbsent(monthYearString, k -> new HashMap<>());
                                    // Each list element maps skill names to hours. The same skill
                                    // appearing in several elements or for several teams
                                    // accumulates through addEstimatedHours under each team id.
                                    for (Map<String, Integer> estSkillMap : estimatedSkills) {
                                        for (String skill : estSkillMap.keySet()) {
                                            ProjectDetailsBySkillsResponse.SkillSetResponse skillsSetResponse = skillMap.computeIfAbsent(skill, k -> new ProjectDetailsBySkillsResponse.SkillSetResponse());
                                            skillsSetResponse.addEstimatedHours(userTeamId, estSkillMap.get(skill));
                                            // The contains check keeps allSkills free of
                                            // duplicates, at a linear cost per check.
                                            if(!allSkills.contains(skill)){
                                                allSkills.add(skill);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Activities without a start time add no recorded time. Their key still gets a
            // response carrying the estimates, because that step ran above.
            if (Objects.nonNull(taskActivityTime)) {
                String monthYear = DateUtils.getMonthYear(DateUtils.toDateTime(projectTaskActivityDetail.getTaskActivityStartTime()));
                Map<String, ProjectDetailsBySkillsResponse.SkillSetResponse> monthSkillMap = projectDetailsBySkillsResponse.getMonthsSkills().get(monthYear);
                if (Objects.isNull(monthSkillMap)) {
                    monthSkillMap = new HashMap<>();
                    projectDetailsBySkillsResponse.getMonthsSkills().put(monthYear, monthSkillMap);
                }
                String taskSkill = projectTaskActivityDetail.getTaskSkill();
                // Skill fallback order: the activity's own skill, then the employee's primary
                // skill from the employee map, then "Others". For example, a blank task skill for
                // an employee with primary skill "Java" is booked under "Java".
                if(StringUtils.isBlank(taskSkill)){
                    taskSkill = getEmployeeSkill(projectTaskActivityDetail.getUserId(), exportDataInfo);
                }
                if(StringUtils.isBlank(taskSkill)){
                    taskSkill = "Others";
                }
                ProjectDetailsBySkillsResponse.SkillSetResponse skillSetResponse
                        = monthSkillMap.get(taskSkill);
                if (Objects.isNull(skillSetResponse)) {
                    skillSetResponse = new ProjectDetailsBySkillsResponse.SkillSetResponse();
                    monthSkillMap.put(taskSkill, skillSetResponse);
                    if(!allSkills.contains(taskSkill)){
                        allSkills.add(taskSkill);
                    }
                }
                // The whole duration is added to the skill total, even when the activity has no
                // user and so gets no resource below.
                skillSetResponse.addTotalHours(projectTaskActivityDetail.getTaskActivityDuration());
                List<ProjectDetailsBySkillsResponse.Resources> resources = skillSetResponse.getResources();
                if (resources == null) {
                    resources = new ArrayList<>();
                    skillSetResponse.setResources(resources);
                }
                // Each user appears once per month and skill. The first activity creates the
                // resource, and every activity adds its duration to it. Name and employee code are
                // copied from the employee map each time the user is found there, and stay unset
                // otherwise.
                if (Objects.nonNull(projectTaskActivityDetail.getUserId())) {
                    ProjectDetailsBySkillsResponse.Resources resource = resources.stream().filter(res -> res.getId().longValue()
                            == projectTaskActivityDetail.getUserId().intValue()).findAny().orElse(null);
                    if (resource == null) {
                        resource = new ProjectDetailsBySkillsResponse.Resources();
                        resource.setId(projectTaskActivityDetail.getUserId());
                        resources.add(resource);
                    }
                    resource.addMinsSpent(projectTaskActivityDetail.getTaskActivityDuration());
                    EmployeeModel.EmployeeInfo employeeDetails =
                            exportDataInfo.getAllEmployeesMap().get(projectTaskActivityDetail.getUserId());
                    if (employeeDetails != null) {
                        resource.setName(employeeDetails.getName());
                        resource.setEmployeeCode(employeeDetails.getEmpCode());
                    }
                }
            }
        }
        log.debug("Processing project details completed");
        // Moves "Others" to the end. For example, ["Java", "Others", "Angular"] becomes
        // ["Angular", "Java", "Others"]. "Others" is appended even when no activity used it.
        allSkills.remove("Others");
        allSkills = allSkills.stream().sorted().collect(Collectors.toList());
        allSkills.add("Others");
        exportDataInfo.getAdditionalData().put(ExportDataInfo.AdditionalDataType.ALL_SKILLS, allSkills);
        return projectDetailsBySkillsResponsesList;
    }

    /**
     * Copies the descriptive project fields from the first detail seen for a project-and-team key.
     * Later details with the same key do not change them. The team comes from the user team
     * details by the row's team id, while teamName is the project's own team_name column.
     */
    private ProjectDetailsBySkillsResponse getProjectDetailsBySkillResponse(ProjectTaskActivityDetails projectTaskActivityDetail,
                                                                            ExportDataInfo exportDataInfo) {
        ProjectDetailsBySkillsResponse projectDetailsBySkillsResponse = new ProjectDetailsBySkillsResponse();
        projectDetailsBySkillsResponse.setProjectSubType(projectTaskActivityDetail.getProjectSubType());
        projectDetailsBySkillsResponse.setAccount(projectTaskActivityDetail.getAccountName());
        projectDetailsBySkillsResponse.setTeam(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), projectTaskActivityDetail.getUserGroupId()));
        projectDetailsBySkillsResponse.setTeamName(projectTaskActivityDetail.getTeamName());
        projectDetailsBySkillsResponse.setClientPartner(projectTaskActivityDetail.getClientPartner());
        projectDetailsBySkillsResponse.setPoNumber(projectTaskActivityDetail.getProjectNumber());
        projectDetailsBySkillsResponse.setOrderBookId(projectTaskActivityDetail.getOrderRefNumber());
        projectDetailsBySkillsResponse.setProposalNumber(projectTaskActivityDetail.getProposalNumber());
        // String concatenation turns a null project id into the text "null" rather than failing.
        projectDetailsBySkillsResponse.setProjectId(projectTaskActivityDetail.getProjectId() + "");
        projectDetailsBySkillsResponse.setProjectName(projectTaskActivityDetail.getProjectName());
        projectDetailsBySkillsResponse.setLocation(projectTaskActivityDetail.getLocation());
        projectDetailsBySkillsResponse.setClientName(projectTaskActivityDetail.getClientName());
        // A project type that is absent stays null instead of becoming a string.
        projectDetailsBySkillsResponse.setProjectType(Objects.nonNull(projectTaskActivityDetail.getProjectType()) ?
                projectTaskActivityDetail.getProjectType().toString() : null);
        projectDetailsBySkillsResponse.setProductName(projectTaskActivityDetail.getProductName());
        projectDetailsBySkillsResponse.setCapexOpex(projectTaskActivityDetail.getCapexOpex());
        projectDetailsBySkillsResponse.setServiceLines(projectTaskActivityDetail.getServiceLines());
        return projectDetailsBySkillsResponse;
    }


    /**
     * Returns null when the employee is not in the map, which the caller then treats like a blank
     * skill.
     */
    private String getEmployeeSkill(Long userId, ExportDataInfo exportDataInfo){
        EmployeeModel.EmployeeInfo employeeDetails =
                exportDataInfo.getAllEmployeesMap().get(userId);
        if(employeeDetails != null){
            return employeeDetails.getPrimarySkill();
        }
        return null;
    }


    /**
     * Filters by employee ids and passes null for team ids. What each null means is decided by the
     * repository service.
     */
    public Flux<GenericRepositoryItemInfo>
        getBillableAndNonBillableTaskActivitiesForEmployees(List<Long> employeeIds, LocalDateTime startDate,
                                                        LocalDateTime endDate) {
        return projectTaskRepositoryService.getTaskActivityTaskProjectGenericItems(null, employeeIds,
                startDate, endDate);
    }

    /**
     * The team-filtered counterpart of the method above, passing null for employee ids instead.
     */
    public Flux<GenericRepositoryItemInfo>
    getBillableAndNonBillableTaskActivities(List<Long> userTeamIds, LocalDateTime startDate,  LocalDateTime endDate){
        return projectTaskRepositoryService.getTaskActivityTaskProjectGenericItems(userTeamIds, null, startDate, endDate);
    }
    /**
     * Builds one row per active employee of the selected teams, with one status per date of the
     * report range. The status is "Active" when attendance exists, else the leave or holiday
     * category, else "Inactive". The data must already hold the map from getAllUserSiteActivities,
     * and additional data must hold the map from getAllNonBillableActivities. On return, data is
     * replaced by the ordered row list.
     */
    public Mono<ExportDataInfo> getUserSiteActivityForReport(ExportDataInfo exportDataInfo) {
        // An unchecked cast. The data is read as employee id -> date -> status, the shape
        // getAllUserSiteActivities stores.
        Map<Long, Map<String, String>> userSiteActivityMap = (Map<Long, Map<String, String>>) exportDataInfo.getData();
        Map<Long, Map<String, TaskActivityModel.TaskActivityInfo>> nonBillableActivityMap = (Map<Long,
                Map<String, TaskActivityModel.TaskActivityInfo>>)exportDataInfo
                .getAdditionalData().get(ExportDataInfo.AdditionalDataType.NON_BILLABLE_ACTIVITY_INFO_MAP);

        List<EmployeeModel.EmployeeInfo> employeesList = exportDataInfo.getActiveEmployeesInTheUserTeamsList();
        List<String> dateList = DateUtils.getDateRangeList(exportDataInfo.getStartDate(), exportDataInfo.getEndDate());
        Map<Long, EmployeeModel.EmployeeInfo> allEmployeeMap = exportDataInfo.getAllEmployeesMap();
        List<UserSiteActivityDetails> activeUserList = new ArrayList<>();
        List<UserSiteActivityDetails> inActiveUserList = new ArrayList<>();
        List<UserSiteActivityDetails> leaveOrHoliday = new ArrayList<>();
        if (employeesList != null) {
            for (EmployeeModel.EmployeeInfo employeeDetails : employeesList) {
                UserSiteActivityDetails userSiteActivityDetails = UserSiteActivityDetails.builder().build();
                userSiteActivityDetails.setEmployeeName(employeeDetails.getName());
                userSiteActivityDetails.setEmailId(employeeDetails.getEmail());
                userSiteActivityDetails.setUserGroupName(EmployeeUtils.getEmployeeUserTeamName(
                        exportDataInfo.getAllUserTeamDetails(), employeeDetails.getUserTeamId()));
                // The manager name stays unset when there is no manager id or the manager is not
                // in the employee map. Any exception from the lookup is ignored so the row is
                // still built.
                try {
                    if (employeeDetails.getManagerId() != null) {
                        EmployeeModel.EmployeeInfo reportingEmployeeDetail = allEmployeeMap.get(employeeDetails.getManagerId());
                        if (reportingEmployeeDetail != null) {
                            userSiteActivityDetails.setReportingManager(reportingEmployeeDetail.getName());
                        }
                    }
                }catch(Exception e){
                    //ignore
                }
                Map<String, String> activeStatusMap = userSiteActivityMap.get(employeeDetails.getId());
                Map<String, TaskActivityModel.TaskActivityInfo> inActiveStatusMap = nonBillableActivityMap.get(employeeDetails.getId());
                // These flags look only at the first date of the range (index 0) and decide the
                // group the row is placed in. includeInactive, in contrast, is set when any date
                // is inactive.
                boolean isInActive = false;
                boolean isHolidayOrLeave = false;
                int index = 0;
                for (String dateString : dateList) {
                    UserSiteActivityStatus userSiteActivityStatus = UserSiteActivityStatus.builder().build();
                    userSiteActivityDetails.getStatusList().add(userSiteActivityStatus);
                    userSiteActivityStatus.setDateString(dateString);
                    // Precedence per day: attendance wins over leave or holiday, which wins over
                    // "Inactive". A missing employee map counts as no entry for every date.
                    String activeStatus = activeStatusMap != null ? activeStatusMap.get(dateString)  : null;
                    if (activeStatus != null) {
                        userSiteActivityStatus.setStatus(activeStatus);
                    } else{
                        TaskActivityModel.TaskActivityInfo userTaskActivityItem = inActiveStatusMap != null ? inActiveStatusMap.get(dateString) : null;
                        if (userTaskActivityItem != null){
                            userSiteActivityStatus.setStatus(userTaskActivityItem.getTaskActCategory());
                            if(index == 0){
                                isHolidayOrLeave = true;
                            }
                        } else {
                            userSiteActivityStatus.setStatus("Inactive");
                            userSiteActivityDetails.setIncludeInactive(true);
                            if(index ==0){
                                isInActive = true;
                            }
                        }
                    }
                    index++;
                }
                // An employee inactive on the first day goes to the inactive group even if active
                // later. For example, inactive, active, active gives inactive; leave, active gives
                // leave/holiday; and active, inactive gives active, with includeInactive set.
                if (isInActive) {
                    inActiveUserList.add(userSiteActivityDetails);
                } else if(isHolidayOrLeave){
                    leaveOrHoliday.add(userSiteActivityDetails);
                }else{
                    activeUserList.add(userSiteActivityDetails);
                } 
            }
        }
        // Final order: rows inactive on the first day, then active rows, then rows on leave or
        // holiday on the first day, each group keeping employee list order.
        inActiveUserList.addAll(activeUserList);
        inActiveUserList.addAll(leaveOrHoliday);
        exportDataInfo.setData(inActiveUserList);
        return Mono.just(exportDataInfo);
    }

    /**
     * Adds the activity's minutes to the running total for its category key. For example, a
     * billable activity of 120 followed by one of 60 leaves "billable" at 180.
     */
    public void addUserUtilization(Map<String, Integer> utilizationTypeMap, ProjectTaskActivityDetails subActivityDetails) {
        String userUtilizationType = getTaskActivityType(subActivityDetails);
        if (!utilizationTypeMap.containsKey(userUtilizationType)) {
            utilizationTypeMap.put(userUtilizationType, subActivityDetails.getTaskActivityDuration());
        }else{
            utilizationTypeMap.put(userUtilizationType,
                    utilizationTypeMap.get(userUtilizationType) + subActivityDetails.getTaskActivityDuration());

        }
    }

    /**
     * Project type decides first: a BILLABLE or BILLABLE_DA project is "billable" whatever its
     * category, so a billable project with category "Leave" still counts as billable. Other
     * projects are classified by a case-insensitive match on the category text, and anything
     * unmatched falls into the last key.
     */
    private String getTaskActivityType(ProjectTaskActivityDetails subActivityDetails) {
        String userUtilizationType;
        if (subActivityDetails.getProjectType() == BaseProjectModel.Type.BILLABLE ||
                subActivityDetails.getProjectType() == BaseProjectModel.Type.BILLABLE_DA){
            userUtilizationType = "billable";
        } else{
            String taskActCategory = subActivityDetails.getTaskActCategory();
            if ("Holiday".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "holiday";
            } else if ("Leave".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "leave";
            } else if ("Leave Or Holiday".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "leaveOrHoliday";
            }else {
                userUtilizationType = "nonBillabile";
            }
        }
        return userUtilizationType;
    }

    /**
     * Checks the task activity's own type (HOLIDAY or LEAVE), not the category text used by
     * getTaskActivityType.
     */
    private boolean isLeaveOrHoliday(ProjectTaskActivityDetails projectTaskActivityDetails) {
        return TaskActivityModel.TaskType.HOLIDAY.equals(projectTaskActivityDetails.getTaskActProjType()) ||
                TaskActivityModel.TaskType.LEAVE.equals(projectTaskActivityDetails.getTaskActProjType());
    }

    /**
     * Converts each joined row of task activity, task and project columns into a detail and
     * returns five lists. ALL holds every row. With its flag set, a leave or holiday row goes only
     * to LEAVE_HOLIDAY_ALL, and with the other flag set a non-project row goes only to
     * NON_BILLABLE_ALL. All other rows are grouped: ADD_SAME_TASK has one head per day, task and
     * user, and UNIQUE has one head per task and user across days.
     */
    public Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>>
        mapProjectsList(List<GenericRepositoryItemInfo> genericRepositoryItemInfos, ExportDataInfo exportDataInfo,
                        boolean excludeNonBillable, boolean excludeLeaveAndHoliday) {
        List<ProjectTaskActivityDetails> addSameDayTaskProjectDetailsList = new ArrayList<>();
        List<ProjectTaskActivityDetails> nonBillableTaskList = new ArrayList<>();
        List<ProjectTaskActivityDetails> projectDetailsUniqueTasksList = new ArrayList<>();
        List<ProjectTaskActivityDetails> allTaskActProjectDetailsList = new ArrayList<>();
        List<ProjectTaskActivityDetails> leaveOrHolidayTasksList = new ArrayList<>();
        Map<String, ProjectTaskActivityDetails> projectCacheMap  = new HashMap<>();
        Map<String, ProjectTaskActivityDetails> projectUniqueItemCacheMap  = new HashMap<>();
        Map<Long, EmployeeModel.EmployeeInfo> employeeInfoMap = exportDataInfo.getAllEmployeesMap();
        genericRepositoryItemInfos.forEach(genericRepositoryItemInfo -> {
            // Each value is read by column name and source table, because column names such as
            // "id", "name" and "status" occur in more than one table.
            LocalDateTime taskActivityStartTime = genericRepositoryItemInfo.getLocalDateTimePropertyValue("actual_start_time", "fs_task_activity_model");
            LocalDateTime taskActivityEndTime = genericRepositoryItemInfo.getLocalDateTimePropertyValue("actual_end_time", "fs_task_activity_model");
            Long employeeId = genericRepositoryItemInfo.getLongPropertyValue("employee_id", "fs_task_activity_model");
            // taskActivityDuration and taskActActivityDuration both start from duration_mins. Only
            // the first is later increased when same-day rows merge, so the second keeps the row's
            // own minutes.
            ProjectTaskActivityDetails projectTaskActivityDetails = ProjectTaskActivityDetails.builder().
                    projectStartTime(genericRepositoryItemInfo.getLocalDateTimePropertyValue("est_start_time", "fs_project_model")).
                    projectCompletionTime(genericRepositoryItemInfo.getLocalDateTimePropertyValue("est_completion_time", "fs_project_model")).
                    projectCode(genericRepositoryItemInfo.getPropertyValue("code", "fs_project_model")).
                    projectId(genericRepositoryItemInfo.getLongPropertyValue("id", "fs_project_model")).
                    projectNumber(genericRepositoryItemInfo.getPropertyValue("po_number", "fs_project_model")).
                    projectName(genericRepositoryItemInfo.getPropertyValue("name", "fs_project_model")).
                    projectStatus(BaseProjectModel.Status.valueFromString(genericRepositoryItemInfo.getPropertyValue("status", "fs_project_model"))).
                    projectType(BaseProjectModel.Type.valueFromString(genericRepositoryItemInfo.getPropertyValue("type", "fs_project_model"))).
                    productName(genericRepositoryItemInfo.getPropertyValue("product_name", "fs_project_model")).
                    capexOpex(genericRepositoryItemInfo.getPropertyValue("capex_opex", "fs_project_model")).
                    accountName(genericRepositoryItemInfo.getPropertyValue("account_name", "fs_project_model")).
                    teamName(genericRepositoryItemInfo.getPropertyValue("team_name", "fs_project_model")).
                    clientName(genericRepositoryItemInfo.getPropertyValue("client_name", "fs_project_model")).
                    serviceLineEstimate(jsonUtils.convertStringToMapOfMap(genericRepositoryItemInfo.getPropertyValue("service_line_estimate", "fs_project_model"))).
                    projectCategory(genericRepositoryItemInfo.getPropertyValue("category", "fs_project_model")).
                    orderRefNumber(genericRepositoryItemInfo.getPropertyValue("order_book_ref_no", "fs_project_model")).
                    proposalNumber(genericRepositoryItemInfo.getPropertyValue("proposal_no", "fs_project_model")).
                    clientPartner(genericRepositoryItemInfo.getPropertyValue("client_partner", "fs_project_model")).
                    deliveryLead(genericRepositoryItemInfo.getLongPropertyValue("project_lead", "fs_project_model")).
                    location(genericRepositoryItemInfo.getPropertyValue("project_location", "fs_project_model")).
                    projectEstimateInfo(jsonUtils.convert(genericRepositoryItemInfo.getPropertyValue("project_estimate_json", "fs_project_model"),
                            ProjectModel.ProjectEstimateInfo.class)).
                    oldProjectEstimateJson(jsonUtils.getJsonObjectFromJson(genericRepositoryItemInfo.getPropertyValue("hrs_usr_skill_monthly_json", "fs_project_model"))).
                    taskName(genericRepositoryItemInfo.getPropertyValue("name", "fs_task_model")).
                    taskCategory(genericRepositoryItemInfo.getPropertyValue("task_category", "fs_task_model")).
                    taskProjectCategory(genericRepositoryItemInfo.getPropertyValue("service_line", "fs_task_model")).
                    taskStatus(TaskModel.TaskStatus.valueFromString(genericRepositoryItemInfo.getPropertyValue("status", "fs_task_model"))).
                    userId(employeeId).
                    employeeName(EmployeeUtils.getEmployeeName(employeeInfoMap, employeeId)).
                    taskId(genericRepositoryItemInfo.getLongPropertyValue("id", "fs_task_model")).
                    taskActivityId(genericRepositoryItemInfo.getLongPropertyValue("id", "fs_task_activity_model")).
                    taskActivityStartTime(taskActivityStartTime).
                    taskActivityEndTime(taskActivityEndTime).
                    taskPausedTime(genericRepositoryItemInfo.getLocalDateTimePropertyValue("task_act_paused_time", "fs_task_activity_model")).
                    taskActivityName(genericRepositoryItemInfo.getPropertyValue("name", "fs_task_activity_model")).
                    taskCompletionComments(genericRepositoryItemInfo.getPropertyValue("completion_comment", "fs_task_activity_model")).
                    taskActType(TaskActivityModel.TaskActivityType.valueFromString(genericRepositoryItemInfo.getPropertyValue("task_activity_type", "fs_task_activity_model"))).
                    taskActProjType(TaskActivityModel.TaskType.valueFromString(genericRepositoryItemInfo.getPropertyValue("type", "fs_task_activity_model"))).
                    taskActCategory(genericRepositoryItemInfo.getPropertyValue("task_act_category", "fs_task_activity_model")).
                    recordedTaskStartTime(genericRepositoryItemInfo.getLocalDateTimePropertyValue("recorded_start_time", "fs_task_activity_model")).
                    lastModifiedTime(genericRepositoryItemInfo.getLocalDateTimePropertyValue("last_modified_date", "fs_task_activity_model")).
                    userGroupId(genericRepositoryItemInfo.getLongPropertyValue("user_team_id", "fs_task_activity_model")).
                    taskSkill(genericRepositoryItemInfo.getPropertyValue("skill", "fs_task_activity_model")).
                    taskActivityDuration(genericRepositoryItemInfo.getIntPropertyValue("duration_mins", "fs_task_activity_model")).
                    taskActActivityDuration(genericRepositoryItemInfo.getIntPropertyValue("duration_mins", "fs_task_activity_model")).
                    build();
            allTaskActProjectDetailsList.add(projectTaskActivityDetails);
            // The leave or holiday check runs first, so with both flags set such a row never
            // reaches the non-billable check. With a flag cleared, the matching rows are grouped
            // like any other row.
            if (isLeaveOrHoliday(projectTaskActivityDetails) && excludeLeaveAndHoliday) {
                leaveOrHolidayTasksList.add(projectTaskActivityDetails);
            } else if (isNonBillable(projectTaskActivityDetails) && excludeNonBillable) {
                nonBillableTaskList.add(projectTaskActivityDetails);
            } else {
                // For example, task 15 and user 3 on a given day give "D" + the "yyyy/MM/dd" day +
                // "T15U3", so repeated work on one task by one user on one day collapses into one
                // head.
                String key = "D" + DateUtils.format(DateUtils.toDateTime(projectTaskActivityDetails.getTaskActivityStartTime()), "yyyy/MM/dd");
                key = key + "T" + projectTaskActivityDetails.getTaskId();
                key = key + "U" + projectTaskActivityDetails.getUserId();
                // The same task and user without the day, for example "T15U3", so heads from
                // different days can be linked under one unique item.
                String uniqueItemKey = "T" + projectTaskActivityDetails.getTaskId();
                uniqueItemKey = uniqueItemKey + "U" + projectTaskActivityDetails.getUserId();
                ProjectTaskActivityDetails projectTaskActivityDetailsTmp = projectCacheMap.get(key);
                ProjectTaskActivityDetails projectUniqueItemDetails = projectUniqueItemCacheMap.get(uniqueItemKey);
                // A same-day repeat is stored as a child of the first row seen, and its minutes
                // are added to that row's total. For example, rows of 30 and 45 give a head with
                // 75. The head's other fields stay those of the first row in input order.
                if (projectTaskActivityDetailsTmp != null) {
                    projectTaskActivityDetailsTmp.addToChildProjectActivityDetailsMap(projectTaskActivityDetails);
                    projectTaskActivityDetailsTmp.setTaskActivityDuration(projectTaskActivityDetailsTmp.getTaskActivityDuration() + projectTaskActivityDetails.getTaskActivityDuration());
                } else {
                    projectCacheMap.put(key, projectTaskActivityDetails);
                    addSameDayTaskProjectDetailsList.add(projectTaskActivityDetails);
                    // Only new day heads are attached as subItems. Same-day repeats stay children
                    // of their day head and are not added to subItems.
                    if (projectUniqueItemDetails != null) {
                        projectUniqueItemDetails.getSubItems().add(projectTaskActivityDetails);
                    } else {
                        projectUniqueItemCacheMap.put(uniqueItemKey, projectTaskActivityDetails);
                        projectDetailsUniqueTasksList.add(projectTaskActivityDetails);
                    }
                }
            }
        });
        // Map.of returns a read-only map of the five lists. The lists themselves can still be
        // changed by callers.
        return Map.of(TaskActivitiesListType.LEAVE_HOLIDAY_ALL, leaveOrHolidayTasksList,
                TaskActivitiesListType.ALL, allTaskActProjectDetailsList,
                TaskActivitiesListType.UNIQUE, projectDetailsUniqueTasksList,
                TaskActivitiesListType.NON_BILLABLE_ALL, nonBillableTaskList,
                TaskActivitiesListType.ADD_SAME_TASK, addSameDayTaskProjectDetailsList);
    }

    /**
     * Non-billable here means the activity type is NON_PROJECT. The project type is not
     * considered, unlike in getTaskActivityType.
     */
    private boolean isNonBillable(ProjectTaskActivityDetails projectTaskActivityDetails) {
        return TaskActivityModel.TaskType.NON_PROJECT.equals(projectTaskActivityDetails.getTaskActProjType());
    }


    /**
     * Loads attendance for the selected teams in the range and marks each employee's day "Active",
     * so several marks on one day collapse into one entry. The result replaces the ExportDataInfo
     * data, which getUserSiteActivityForReport reads later, so nothing else may overwrite the data
     * in between.
     */
    public Mono<ExportDataInfo> getAllUserSiteActivities(LocalDateTime startDate, LocalDateTime endDate, ExportDataInfo exportDataInfo) {
        Map<Long, Map<String, String>> userSiteActivityMap = new HashMap<>();
        return employeeRepositoryService.findAttendance(exportDataInfo.getSelectedUserTeamIds(),
                startDate, endDate).collectList().map(userUsageActivityItems -> {
            for (AttendanceModel userUsageActivityItem : userUsageActivityItems) {
                Map<String, String> userSiteDateActivity = userSiteActivityMap.computeIfAbsent(userUsageActivityItem.getEmployeeId(), k -> new HashMap<>());
                // Uses the same "yyyy/MM/dd" pattern as the leave and holiday keys so the report
                // can look up both maps with one date string.
                String dateString = DateUtils.toString(DateUtils.toLocalDateTime(userUsageActivityItem.getMarkTime()), "yyyy/MM/dd");
                log.debug("User activity user id : " + userUsageActivityItem.getEmployeeId() + " Date :" + dateString);
                userSiteDateActivity.put(dateString, "Active");
            }
            exportDataInfo.setData(userSiteActivityMap);
            return exportDataInfo;
        });
    }


    /**
     * Returns the repository's project summaries for the given teams and range unchanged. Nothing
     * here filters or maps them.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> getAllProjectPOEstimateDuration (LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds) {
        return projectTaskRepositoryService.findProjects(userTeamIds, null, startDate, endDate, true);
    }


}
