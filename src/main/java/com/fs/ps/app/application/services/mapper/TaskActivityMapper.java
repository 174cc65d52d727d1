/*
 * Converts task activities between API requests, domain models, API responses and weekly timesheet
 * structures, and also maps notes. Incoming requests are layered onto a new or existing model
 * through its toBuilder copy, then passed to BaseMapper's map together with the request. Timesheet
 * submissions are flattened into one model per new or updated day entry. Stored activities are
 * grouped back into project and non-project rows keyed by formatted day. The same day format,
 * "yyyy-MMM-dd", is used both to parse entry keys and to build them, so both directions must keep
 * using it.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.dto.TimeSheetInfo;
import com.fs.ps.app.application.services.request.project.NotesRequest;
import com.fs.ps.app.application.services.request.project.TaskActivityRequest;
import com.fs.ps.app.application.services.response.employee.TimeSheetResponse;
import com.fs.ps.app.application.services.response.project.NotesResponse;
import com.fs.ps.app.application.services.response.project.TaskActivityResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so services can inject it. Apart from the injected mapper,
 * every method works only on its arguments and the objects built from them.
 */
@Component
public class TaskActivityMapper extends BaseMapper {

    @Autowired
    EmployeeMapper employeeMapper;

    /**
     * Treats a null list as empty, so the result is never null. Each element goes through the
     * single-request overload, so a null element fails when its id is read.
     */
    public List<TaskActivityModel> map(List<TaskActivityRequest> taskActivityRequests) {
        return Optional.ofNullable(taskActivityRequests)
                .orElse(Collections.emptyList())
                .stream()
                .map(this::map)
                .collect(Collectors.toList());
    }

    /**
     * Seeds a fresh model with only id, taskId, deleted=false and an initial status: ASSIGNED when
     * the request names an employee, otherwise NEW. The two-argument overload then fills every
     * other field, and a non-null request status replaces this seed.
     */
    public TaskActivityModel map(TaskActivityRequest taskActivityRequest) {
        TaskActivityModel taskActivityModel =
                TaskActivityModel.builder()
                        .id(taskActivityRequest.getId())
                        .status(
                                Objects.nonNull(taskActivityRequest.getEmployeeId())
                                        ? TaskActivityModel.Status.ASSIGNED
                                        : TaskActivityModel.Status.NEW)
                        .deleted(false)
                        .taskId(taskActivityRequest.getTaskId())
                        .build();
        // The seed status matters here: the two-argument overload falls back to it when the
        // request carries no status.
        return map(taskActivityRequest, taskActivityModel);
    }

    /**
     * Builds on a copy of the given model, so existing fields the request does not touch survive.
     * Fields set in the chain below are overwritten even when the request value is null, except
     * estimated duration, which becomes 0 when null. Task type is PROJECT whenever the request's
     * taskType parses to PROJECT. Otherwise the category decides, ignoring case: "leave" gives
     * LEAVE, "HOLIDAY" gives HOLIDAY, and anything else, null included, gives NON_PROJECT.
     */
    public TaskActivityModel map(TaskActivityRequest taskActivityRequest, TaskActivityModel taskActivityModel) {
        TaskActivityModel.TaskActivityModelBuilder<?, ?> taskActivityModelBuilder =
                taskActivityModel.toBuilder()
                        .estDurationInMins(
                                Objects.nonNull(taskActivityRequest.getEstDurationInMins())
                                        ? taskActivityRequest.getEstDurationInMins()
                                        : 0)
                        .estStartTime(DateUtils.toTimeStamp(taskActivityRequest.getEstStartTime()))
                        .name(taskActivityRequest.getName())
                        .description(taskActivityRequest.getDescription())
                        .employeeId(taskActivityRequest.getEmployeeId())
                        .taskActivityType(
                                TaskActivityModel.TaskActivityType.valueFromString(
                                        taskActivityRequest.getTaskActivityType()))
                        .taskType(
                                TaskActivityModel.TaskType.PROJECT.equals(
                                                TaskActivityModel.TaskType.valueFromString(
                                                        taskActivityRequest.getTaskType()))
                                        ? TaskActivityModel.TaskType.PROJECT
                                        : ("Leave".equalsIgnoreCase(taskActivityRequest.getTaskActCategory()))
                                        ? TaskActivityModel.TaskType.LEAVE
                                        : ("Holiday".equalsIgnoreCase(taskActivityRequest.getTaskActCategory()))
                                        ? TaskActivityModel.TaskType.HOLIDAY
                                        : TaskActivityModel.TaskType.NON_PROJECT)
                        .taskActCategory(taskActivityRequest.getTaskActCategory());

        // A request status takes priority. Otherwise the model's current status is kept, which for
        // the one-argument overload is the seeded NEW or ASSIGNED.
        TaskActivityModel.Status status =
                Objects.nonNull(taskActivityRequest.getStatus())
                        ? TaskActivityModel.Status.valueFromString(taskActivityRequest.getStatus())
                        : taskActivityModel.getStatus();
        // Set before the completion check so that check can read it. The completion branch then
        // replaces it with COMPLETED.
        taskActivityModelBuilder.status(status);
        // These organisational fields are copied on every update, so a request without them clears
        // them on the model.
        taskActivityModelBuilder
                .teamName(taskActivityRequest.getTeamName())
                .clientPartner(taskActivityRequest.getClientPartner())
                .division(taskActivityRequest.getDivision())
                .account(taskActivityRequest.getAccount());
        // Completion happens either when the request sets canComplete or when the resolved status
        // is already COMPLETED. The actual window is derived from the estimate, not from
        // durationInMins. For example, estStartTime 09:00 with estDurationInMins 90 gives
        // actualStartTime 09:00 and actualEndTime 10:30. A null estimate makes the end equal the
        // start, and a null estStartTime leaves the end null. Recorded times keep any earlier
        // value and only default to now when unset, so re-saving a completed activity does not
        // move them.
        if (taskActivityRequest.isCanComplete() || TaskActivityModel.Status.COMPLETED.equals(status)) {
            taskActivityModelBuilder
                    .status(TaskActivityModel.Status.COMPLETED)
                    .durationInMins(
                            Objects.nonNull(taskActivityRequest.getDurationInMins())
                                    ? taskActivityRequest.getDurationInMins()
                                    : 0)
                    .completedBy(taskActivityRequest.getEmployeeId())
                    .quantity(taskActivityRequest.getQuantity())
                    .timeSheetId(taskActivityRequest.getTimeSheetId())
                    .recordedStartTime(Objects.nonNull(taskActivityModel.getRecordedStartTime())
                            ? taskActivityModel.getRecordedStartTime()
                            : DateUtils.getCurrentTimeStamp())
                    .recordedEndTime(Objects.nonNull(taskActivityModel.getRecordedEndTime())
                            ? taskActivityModel.getRecordedEndTime()
                            : DateUtils.getCurrentTimeStamp())
                    .actualStartTime(DateUtils.toTimeStamp(taskActivityRequest.getEstStartTime()))
                    .actualEndTime(Objects.isNull(taskActivityRequest.getEstStartTime()) ? null : DateUtils.toTimeStamp(taskActivityRequest.getEstStartTime()
                            .plusMinutes(
                                    Objects.nonNull(taskActivityRequest.getEstDurationInMins())
                                            ? taskActivityRequest.getEstDurationInMins()
                                            : 0)));
        }

        // The request's employee is recorded as the modifier, the same value used for employeeId
        // and, on completion, completedBy.
        taskActivityModelBuilder.modifiedBy(taskActivityRequest.getEmployeeId());
        // The finished model and the request go to BaseMapper together, and whatever that returns
        // is the method's result.
        return super.map(taskActivityModelBuilder.build(), taskActivityRequest);
    }

    /**
     * Used for status transitions on an existing activity. Unlike the general update, it does not
     * call BaseMapper. It only treats the activity as complete through canComplete, not through a
     * COMPLETED status alone. The status is parsed from the request without a null fallback.
     * actualStartTime is replaced by the request value even when that is null.
     */
    public TaskActivityModel mapWithStatus(
            TaskActivityRequest taskActivityRequest, TaskActivityModel taskActivityModel) {
        TaskActivityModel.Status status =
                TaskActivityModel.Status.valueFromString(taskActivityRequest.getStatus());
        TaskActivityModel.TaskActivityModelBuilder<?, ?> taskActivityModelBuilder =
                taskActivityModel.toBuilder();
        // Parsed once because both the builder and the later duration calculation need the same
        // start value.
        Timestamp actualStartTime =
                DateUtils.toTimeStamp(taskActivityRequest.getActualStartTime());
        taskActivityModelBuilder
                .inProgressComment(taskActivityRequest.getInProgressComment())
                .status(status)
                .actualStartTime(actualStartTime)
                .recordedStartTime(
                        Objects.nonNull(taskActivityModel.getRecordedStartTime())
                                ? taskActivityModel.getRecordedStartTime()
                                : DateUtils.getCurrentTimeStamp())
                .modifiedBy(taskActivityRequest.getModifiedBy());

        // INPROGRESS is checked first, so a request marked INPROGRESS is never completed even if
        // canComplete is set. Any end times recorded earlier are removed.
        if (TaskActivityModel.Status.INPROGRESS.equals(status)) {
            taskActivityModelBuilder
                    .actualEndTime(null)
                    .recordedEndTime(null); // for resuming the task
        } else if ((taskActivityRequest.isCanComplete())) {
            Timestamp actualEndTime =
                    DateUtils.toTimeStamp(taskActivityRequest.getActualEndTime());
            taskActivityModelBuilder
                    .completionComment(taskActivityRequest.getCompletionComment())
                    .status(TaskActivityModel.Status.COMPLETED)
                    .quantity(taskActivityRequest.getQuantity())
                    .skill(taskActivityRequest.getSkill())
                    .account(taskActivityRequest.getAccount())
                    .division(taskActivityRequest.getDivision())
                    .clientPartner(taskActivityRequest.getClientPartner())
                    .teamName(taskActivityRequest.getTeamName())
                    .actualEndTime(actualEndTime)
                    .recordedEndTime(DateUtils.getCurrentTimeStamp())
                    .completedBy(taskActivityRequest.getEmployeeId())
                    .durationInMins(
                            DateUtils.getTimeDifferenceInMinute(
                                    actualStartTime, actualEndTime));
        }
        // When the status is neither INPROGRESS nor completed through canComplete, only the
        // comment, status, start times and modifier set above change.
        return taskActivityModelBuilder.build();
    }

    /**
     * Converts timestamps to LocalDateTime and enums to strings through BaseMapper's toStringVal.
     * clonedByIds, a comma-separated string on the model, becomes a list of longs. The result then
     * goes through BaseMapper's map with the model.
     */
    public TaskActivityResponse mapTaskActivity(TaskActivityModel taskActivityModel) {

        // estDurationInMins is set twice in this chain. The builder keeps the later call, so a
        // null estimate reaches the response as 0.
        return super.map(
                TaskActivityResponse.builder()
                        .taskId(taskActivityModel.getTaskId())
                        .clonedByIds(Mapper.convertCommaStringToLongList(taskActivityModel.getClonedByIds()))
                        .estDurationInMins(taskActivityModel.getEstDurationInMins())
                        .durationInMins(taskActivityModel.getDurationInMins())
                        .quantity(taskActivityModel.getQuantity())
                        .timeSheetId(taskActivityModel.getTimeSheetId())
                        .estDurationInMins(
                                Objects.nonNull(taskActivityModel.getEstDurationInMins())
                                        ? taskActivityModel.getEstDurationInMins()
                                        : 0)
                        .name(taskActivityModel.getName())
                        .description(taskActivityModel.getDescription())
                        .employeeId(taskActivityModel.getEmployeeId())
                        .taskActivityPausedTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getTaskActivityPausedTime()))
                        .estStartTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getEstStartTime()))
                        .actualStartTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getActualStartTime()))
                        .actualEndTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getActualEndTime()))
                        .recordedStartTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getRecordedStartTime()))
                        .recordedEndTime(
                                DateUtils.toLocalDateTime(taskActivityModel.getRecordedEndTime()))
                        .taskActivityType(toStringVal(taskActivityModel.getTaskActivityType()))
                        .taskType(toStringVal(taskActivityModel.getTaskType()))
                        .inProgressComment(taskActivityModel.getInProgressComment())
                        .completionComment(taskActivityModel.getCompletionComment())
                        .status(toStringVal(taskActivityModel.getStatus()))
                        .taskActCategory(taskActivityModel.getTaskActCategory())
                        .teamName(taskActivityModel.getTeamName())
                        .clientPartner(taskActivityModel.getClientPartner())
                        .division(taskActivityModel.getDivision())
                        .account(taskActivityModel.getAccount())
                        .build(),
                taskActivityModel);
    }

    /**
     * Flattens a submitted weekly timesheet into activity models. Project tasks are converted with
     * no category and marked billable. Non-project tasks use their map key as the category. The
     * project map keys are not read; project identity comes from each task's own taskId. Project
     * results come before non-project results, each in the iteration order of its map.
     * weekStartDate is passed through but not read by the conversion.
     */
    public List<TaskActivityModel> map(
            TimeSheetInfo timeSheetInfo, Long employeeId, LocalDateTime weekStartDate) {
        List<TaskActivityModel> taskActivityModels = new ArrayList<>();
        Map<String, TimeSheetInfo.TimeSheetProjectInfo> projectMap = timeSheetInfo.getProject();
        Map<String, TimeSheetInfo.TimeSheetNonProjectInfo> nonProjectMap =
                timeSheetInfo.getNonProject();
        // A null or empty project map adds nothing, so a timesheet holding only non-project work
        // still converts.
        if (projectMap != null && !projectMap.isEmpty()) {
            projectMap.forEach(
                    (projectId, timeSheetProjectInfo) -> {
                        List<TimeSheetInfo.TimeSheetTaskInfo> tasks = timeSheetProjectInfo.getTasks();
                        taskActivityModels.addAll(
                                getTimeSheetTaskActivityModels(
                                        null, true, employeeId, weekStartDate, tasks));
                    });
        }
        // Non-project entries are processed after all project entries, so their models follow in
        // the returned list.
        if (nonProjectMap != null && !nonProjectMap.isEmpty()) {
            nonProjectMap.forEach(
                    (category, timeSheetNonProjectInfo) -> {
                        List<TimeSheetInfo.TimeSheetTaskInfo> tasks = timeSheetNonProjectInfo.getTasks();
                        taskActivityModels.addAll(
                                getTimeSheetTaskActivityModels(
                                        category, false, employeeId, weekStartDate, tasks));
                    });
        }

        return taskActivityModels;
    }

    /**
     * Produces one model per day entry flagged new or updated. Unchanged entries are skipped, so
     * resubmitting an untouched week yields an empty list. The entry objects are changed in place:
     * a missing start time becomes "8:00" and a missing status becomes COMPLETED. Callers holding
     * the same TimeSheetInfo see those defaults afterwards.
     */
    public List<TaskActivityModel> getTimeSheetTaskActivityModels(
            String nonBillableCategory,
            boolean projectItem,
            Long employeeId,
            LocalDateTime weekStartDate,
            List<TimeSheetInfo.TimeSheetTaskInfo> tasks) {
        List<TaskActivityModel> taskActivityModels = new ArrayList<>();
        // A null task list is treated as empty, and a task with no time entries adds nothing.
        Optional.ofNullable(tasks)
                .orElse(Collections.emptyList())
                .forEach(
                        (TimeSheetInfo.TimeSheetTaskInfo timeSheetTaskInfo) -> {
                            Map<String, TimeSheetInfo.WorkItemTimeEntry> timeEntryMap =
                                    timeSheetTaskInfo.getTimeEntry();
                            if (timeEntryMap != null && !timeEntryMap.isEmpty()) {
                                timeEntryMap.forEach(
                                        (dateString, workItemTimeEntry) -> {
                                            // Entries whose isNew and isUpdated flags are both
                                            // false are ignored.
                                            if (workItemTimeEntry.getIsNew() || workItemTimeEntry.getIsUpdated()) {
                                                // The entry's map key is the day, parsed with the
                                                // same "yyyy-MMM-dd" format that mapTimesheet uses
                                                // to build these keys.
                                                LocalDateTime actualStartTime =
                                                        DateUtils.toLocalDateTimeFromDate(dateString, "yyyy-MMM-dd");
                                                // Defaults are written back onto the entry before
                                                // use, so the later status check and builder read
                                                // the defaulted values.
                                                workItemTimeEntry.setWorkItemStartTime(
                                                        Objects.nonNull(workItemTimeEntry.getWorkItemStartTime())
                                                                ? workItemTimeEntry.getWorkItemStartTime()
                                                                : "8:00");
                                                workItemTimeEntry.setWorkItemStatus(
                                                        Objects.nonNull(workItemTimeEntry.getWorkItemStatus())
                                                                ? workItemTimeEntry.getWorkItemStatus()
                                                                : TaskActivityModel.Status.COMPLETED);
                                                // offset the day by the "H:mm" start time of the work item
                                                if (Objects.nonNull(workItemTimeEntry.getWorkItemStartTime())
                                                        && Objects.nonNull(actualStartTime)) {
                                                    // The "H:mm" value is split on the colon and turned
                                                    // into minutes past midnight. For example, "8:00"
                                                    // gives 8*60+0 = 480 and "13:30" gives 810. A value
                                                    // without a colon, or with non-numeric parts, throws
                                                    // here and stops the whole conversion.
                                                    String[] startTimeArray = workItemTimeEntry.getWorkItemStartTime().split(":");
                                                    int startTimeInMins =
                                                            Integer.parseInt(startTimeArray[0]) * 60
                                                                    + Integer.parseInt(startTimeArray[1]);
                                                    actualStartTime = actualStartTime.plusMinutes(startTimeInMins);
                                                }

                                                // The end is the start plus the entered minutes. For
                                                // example, a day at 08:00 (480) with 120 minutes
                                                // ends at 10:00. With no minutes, or with no parsed
                                                // start, the end stays null.
                                                LocalDateTime actualEndTime =
                                                        Objects.nonNull(actualStartTime)
                                                                        && Objects.nonNull(workItemTimeEntry.getTimesheetTimeMins())
                                                                ? actualStartTime.plusMinutes(
                                                                workItemTimeEntry.getTimesheetTimeMins())
                                                                : null;

                                                TaskActivityModel.TaskActivityModelBuilder<?, ?> taskActivityModelBuilder =
                                                        TaskActivityModel.builder();
                                                // The entered minutes serve as the estimate for
                                                // every status. The entry's comments go into
                                                // inProgressComment for every status, and into
                                                // completionComment as well when the entry is
                                                // COMPLETED.
                                                taskActivityModelBuilder
                                                        .deleted(false)
                                                        .id(workItemTimeEntry.getWorkItemId())
                                                        .taskId(timeSheetTaskInfo.getTaskId())
                                                        .timeSheetId(timeSheetTaskInfo.getTimeSheetId())
                                                        .taskId(timeSheetTaskInfo.getTaskId())
                                                        .name(timeSheetTaskInfo.getWorkItemName())
                                                        .description(timeSheetTaskInfo.getDescription())
                                                        .status(workItemTimeEntry.getWorkItemStatus())
                                                        .estDurationInMins(
                                                                Objects.nonNull(workItemTimeEntry.getTimesheetTimeMins())
                                                                        ? workItemTimeEntry.getTimesheetTimeMins()
                                                                        : 0)
                                                        .estStartTime(DateUtils.toTimeStamp(actualStartTime))
                                                        .inProgressComment(workItemTimeEntry.getComments());
                                                // Only completed entries get actual and recorded
                                                // times and a duration. Both recorded times are
                                                // stamped with the conversion moment rather than the
                                                // day worked.
                                                if (TaskActivityModel.Status.COMPLETED.equals(
                                                        workItemTimeEntry.getWorkItemStatus())) {
                                                    taskActivityModelBuilder
                                                            .durationInMins(
                                                                    Objects.nonNull(workItemTimeEntry.getTimesheetTimeMins())
                                                                            ? workItemTimeEntry.getTimesheetTimeMins()
                                                                            : 0)
                                                            .actualStartTime(DateUtils.toTimeStamp(actualStartTime))
                                                            .actualEndTime(DateUtils.toTimeStamp(actualEndTime))
                                                            .recordedStartTime(DateUtils.getCurrentTimeStamp())
                                                            .recordedEndTime(DateUtils.getCurrentTimeStamp())
                                                            .completionComment(workItemTimeEntry.getComments())
                                                            .completedBy(employeeId);
                                                }
                                                // Task type follows the same category rule as the
                                                // request mapping: PROJECT for project items, then
                                                // LEAVE or HOLIDAY by case-insensitive category,
                                                // else NON_PROJECT. The category argument wins over
                                                // the task's own category when both exist. The
                                                // submitting employee becomes creator and modifier,
                                                // while employeeId comes from the task row.
                                                taskActivityModelBuilder
                                                        .skill(workItemTimeEntry.getSkill())
                                                        .quantity(workItemTimeEntry.getQuantity())
                                                        .employeeId(timeSheetTaskInfo.getEmployeeId())
                                                        .taskActivityType(
                                                                projectItem
                                                                        ? TaskActivityModel.TaskActivityType.BILLABLE
                                                                        : TaskActivityModel.TaskActivityType.NON_BILLABLE)
                                                        .taskType(
                                                                projectItem
                                                                        ? TaskActivityModel.TaskType.PROJECT
                                                                        : ("Leave".equalsIgnoreCase(nonBillableCategory))
                                                                        ? TaskActivityModel.TaskType.LEAVE
                                                                        : ("Holiday".equalsIgnoreCase(nonBillableCategory))
                                                                        ? TaskActivityModel.TaskType.HOLIDAY
                                                                        : TaskActivityModel.TaskType.NON_PROJECT)
                                                        .taskActCategory(
                                                                Objects.nonNull(nonBillableCategory)
                                                                        ? nonBillableCategory
                                                                        : timeSheetTaskInfo.getTaskActCategory())
                                                        .teamName(timeSheetTaskInfo.getRequestingTeamName())
                                                        .clientPartner(timeSheetTaskInfo.getClientPartner())
                                                        .division(timeSheetTaskInfo.getDivision())
                                                        .account(timeSheetTaskInfo.getAccount())
                                                        .modifiedBy(employeeId)
                                                        .createdBy(employeeId)
                                                        .userTeamId(timeSheetTaskInfo.getUserTeamId());
                                                taskActivityModels.add(taskActivityModelBuilder.build());
                                            }
                                        });
                            }
                        });
        return taskActivityModels;
    }

    /**
     * Rebuilds the weekly timesheet view from stored activities, the reverse of the timesheet
     * overload of map. Project activities are grouped by projectId, as a string, and non-project
     * ones by category. Within a group, an activity joins the first task row that matches it and
     * has no entry yet for its day. Otherwise it starts a new row. As a result, two activities of
     * the same task on the same day end up in two rows instead of one entry overwriting the other.
     */
    public TimeSheetResponse mapTimesheet(
            List<TaskActivityModel.TaskActivityTaskProjectInfo> taskActivities) {
        // Both maps start empty, so a null or empty input still yields a response with empty
        // project and non-project maps.
        TimeSheetResponse timeSheetResponse = TimeSheetResponse.builder().build();
        timeSheetResponse.setProject(new HashMap<>());
        timeSheetResponse.setNonProject(new HashMap<>());
        Optional.ofNullable(taskActivities)
                .orElse(Collections.emptyList())
                .forEach(
                        (TaskActivityModel.TaskActivityTaskProjectInfo taskActivityModel) -> {
                            TimeSheetInfo.TimeSheetTaskInfo timeSheetTaskInfo;
                            Predicate<TimeSheetInfo.TimeSheetTaskInfo> predicate;
                            List<TimeSheetInfo.TimeSheetTaskInfo> timeSheetTaskInfoList;
                            // The task type here is a string, compared with the name of the
                            // PROJECT constant. Any other value, null included, is grouped as
                            // non-project.
                            if (TaskActivityModel.TaskType.PROJECT
                                    .toString()
                                    .equals(taskActivityModel.getTaskType())) {
                                TimeSheetInfo.TimeSheetProjectInfo timeSheetProjectInfo =
                                        timeSheetResponse.getProject().get(String.valueOf(taskActivityModel.getProjectId()));

                                // Project code and name come from the first activity seen for that
                                // projectId. Later activities of the same project reuse that group
                                // unchanged.
                                if (Objects.isNull(timeSheetProjectInfo)) {
                                    timeSheetProjectInfo =
                                            TimeSheetInfo.TimeSheetProjectInfo.builder()
                                                    .projectCode(taskActivityModel.getProjectCode())
                                                    .projectName(taskActivityModel.getProjectName())
                                                    .tasks(new ArrayList<>())
                                                    .build();
                                    timeSheetResponse
                                            .getProject()
                                            .put(String.valueOf(taskActivityModel.getProjectId()), timeSheetProjectInfo);
                                }
                                predicate = getTimeSheetTaskInfoBillablePredicate(taskActivityModel);
                                timeSheetTaskInfoList = timeSheetProjectInfo.getTasks();
                            } else {
                                TimeSheetInfo.TimeSheetNonProjectInfo timeSheetNonProjectInfo =
                                        timeSheetResponse
                                                .getNonProject()
                                                .get(taskActivityModel.getTaskActCategory());

                                // Groups are keyed by the raw category string, so categories
                                // differing only in case form separate groups.
                                if (Objects.isNull(timeSheetNonProjectInfo)) {
                                    timeSheetNonProjectInfo =
                                            TimeSheetInfo.TimeSheetNonProjectInfo.builder()
                                                    .tasks(new ArrayList<>())
                                                    .build();
                                    timeSheetResponse
                                            .getNonProject()
                                            .put(taskActivityModel.getTaskActCategory(), timeSheetNonProjectInfo);
                                }
                                predicate = getTimeSheetTaskInfoPredicate(taskActivityModel);
                                timeSheetTaskInfoList = timeSheetNonProjectInfo.getTasks();
                            }

                            // Rows are searched in insertion order and the first match wins, which
                            // keeps the grouping deterministic for a given input order.
                            timeSheetTaskInfo =
                                    timeSheetTaskInfoList.stream()
                                            .filter(predicate)
                                            .findFirst()
                                            .orElse(null);
                            // A new row copies its identity fields from the activity that caused
                            // it. Its workItemName is the activity name, which the billable
                            // predicate then uses to keep differently named work items apart.
                            if (Objects.isNull(timeSheetTaskInfo)) {
                                timeSheetTaskInfo =
                                        TimeSheetInfo.TimeSheetTaskInfo.builder()
                                                .account(taskActivityModel.getAccount())
                                                .division(taskActivityModel.getDivision())
                                                .clientPartner(taskActivityModel.getClientPartner())
                                                .taskId(taskActivityModel.getTaskId())
                                                .employeeId(taskActivityModel.getEmployeeId())
                                                .userTeamId(taskActivityModel.getUserTeamId())
                                                .taskName(taskActivityModel.getTaskName())
                                                .requestingTeamName(taskActivityModel.getTeamName())
                                                .workItemName(taskActivityModel.getName())
                                                .taskActCategory(taskActivityModel.getTaskActCategory())
                                                .timeEntry(new HashMap<>())
                                                .build();
                                timeSheetTaskInfoList.add(timeSheetTaskInfo);
                            }

                            // Entries built here have both isNew and isUpdated set to false. If
                            // the response is sent back unchanged as a timesheet, the timesheet
                            // overload of map skips every entry. The duration comes from
                            // durationInMins and the comment from completionComment.
                            TimeSheetInfo.WorkItemTimeEntry workItemTimeEntry =
                                    TimeSheetInfo.WorkItemTimeEntry.builder()
                                            .workItemId(taskActivityModel.getId())
                                            .timeSheetId(null)
                                            .timesheetTimeMins(taskActivityModel.getDurationInMins())
                                            .comments(taskActivityModel.getCompletionComment())
                                            .skill(taskActivityModel.getSkill())
                                            .quantity(taskActivityModel.getQuantity())
                                            .timesheetStatus(null)
                                            .isUpdated(false)
                                            .isNew(false)
                                            .build();

                            // The day key is the activity's actual start formatted as
                            // "yyyy-MMM-dd", the same format the row predicates check and the
                            // timesheet overload of map parses.
                            timeSheetTaskInfo
                                    .getTimeEntry()
                                    .put(
                                            DateUtils.toString(
                                                    taskActivityModel.getActualStartTime(), "yyyy-MMM-dd"),
                                            workItemTimeEntry);
                        });
        return timeSheetResponse;
    }

    /**
     * A project row matches when it has no entry for the activity's day, the same task and
     * employee, and either no work item name or the same name. For example, two differently named
     * items of one task on different days still go to separate rows.
     */
    public Predicate<TimeSheetInfo.TimeSheetTaskInfo> getTimeSheetTaskInfoBillablePredicate(
            TaskActivityModel.TaskActivityTaskProjectInfo taskActivityModel) {
        return timeSheetTask ->
                isNotDatePresent(timeSheetTask, taskActivityModel.getActualStartTime())
                        && (timeSheetTask.getTaskId().equals(taskActivityModel.getTaskId()))
                        && (timeSheetTask.getEmployeeId().equals(taskActivityModel.getEmployeeId()))
                        && (Objects.isNull(timeSheetTask.getWorkItemName())
                        || timeSheetTask.getWorkItemName().equals(taskActivityModel.getName()));
    }

    /**
     * Returns true, meaning the row is free, when the row has no entry map or the activity has no
     * start time. Otherwise it checks whether the row already holds that day's key.
     */
    private boolean isNotDatePresent(
            TimeSheetInfo.TimeSheetTaskInfo timeSheetTask, LocalDateTime actualStartTime) {
        if (timeSheetTask.getTimeEntry() != null && actualStartTime != null) {
            String dateString = DateUtils.toString(actualStartTime, "yyyy-MMM-dd");
            return !timeSheetTask.getTimeEntry().containsKey(dateString);
        }
        return true;
    }

    /**
     * A non-project row matches on employee and a free day. Division and account are compared only
     * when the row has them, so a row with a null account accepts an activity with any account.
     * Task id and name are not compared.
     */
    public Predicate<TimeSheetInfo.TimeSheetTaskInfo> getTimeSheetTaskInfoPredicate(
            TaskActivityModel.TaskActivityTaskProjectInfo taskActivityModel) {
        return timeSheetTask ->
                isNotDatePresent(timeSheetTask, taskActivityModel.getActualStartTime())
                        && (Objects.isNull(timeSheetTask.getDivision())
                        || timeSheetTask.getDivision().equals(taskActivityModel.getDivision()))
                        && (Objects.isNull(timeSheetTask.getAccount())
                        || timeSheetTask.getAccount().equals(taskActivityModel.getAccount()))
                        && (timeSheetTask.getEmployeeId().equals(taskActivityModel.getEmployeeId())
                );
    }

    /**
     * Starts from an empty note, so fields outside the five set by the two-argument overload stay
     * at the builder's defaults.
     */
    public NotesModel map(NotesRequest notesRequest) {
        return map(notesRequest, NotesModel.builder().build());
    }

    /**
     * Copies the existing note and overwrites its name, description, time, reminder flag and
     * status from the request. Each is replaced even when the request value is null. The result
     * then goes through BaseMapper with the request.
     */
    public NotesModel map(NotesRequest notesRequest, NotesModel existingNotesModel) {
        return super.map(
                existingNotesModel.toBuilder()
                        .name(notesRequest.getName())
                        .description(notesRequest.getDescription())
                        .noteDateTime(DateUtils.toTimeStamp(notesRequest.getNoteDateTime()))
                        .remindMe(notesRequest.isRemindMe())
                        .status(notesRequest.getStatus())
                        .build(),
                notesRequest);
    }

    /**
     * Converts the note's timestamp to LocalDateTime and lets BaseMapper's map add whatever it
     * copies from the model.
     */
    public NotesResponse map(NotesModel notesModel) {
        return super.map(
                NotesResponse.builder()
                        .name(notesModel.getName())
                        .description(notesModel.getDescription())
                        .noteDateTime(DateUtils.toLocalDateTime(notesModel.getNoteDateTime()))
                        .remindMe(notesModel.isRemindMe())
                        .status(notesModel.getStatus())
                        .build(),
                notesModel);
    }

    /**
     * Creates an unsaved copy that points back to its source through clonedFromId. Its id is
     * cleared, so saving it creates a new record. It is rescheduled to start now as NEW. Fields
     * not reset here carry over from the source, such as name, estimate, employee, type, category,
     * quantity, skill and comments.
     */
    public TaskActivityModel mapForDuplicate(TaskActivityModel taskActivityModel) {
        return taskActivityModel
                .toBuilder()
                .clonedFromId(taskActivityModel.getId())
                .id(null)
                .estStartTime(DateUtils.getCurrentTimeStamp())
                .status(TaskActivityModel.Status.NEW)
                // A new activity has no time recorded yet
                .actualStartTime(null).actualEndTime(null).recordedStartTime(null).recordedEndTime(null)
                .durationInMins(null).completedBy(null).timeSheetId(null)
                .build();
    }
}
