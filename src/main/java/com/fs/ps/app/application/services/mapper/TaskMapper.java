/*
 * Converts task requests into task models, turns task models into a short or a full response, and
 * builds a copy of a model for duplication. The single-argument request overload seeds defaults
 * and then reuses the two-argument overload, so creation and update share one field-copy path.
 * Restriction lists are stored in the model as comma-separated strings. Only mapTask turns them
 * back into lists; mapBasic leaves them out.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.TaskRequest;
import com.fs.ps.app.application.services.response.project.TaskResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.project.TaskModel;

import org.springframework.stereotype.Component;

@Component
public class TaskMapper extends BaseMapper {
    public TaskModel map(TaskRequest taskRequest){
        // New tasks start as NEW, active and not deleted. The request never sets these three
        // fields, so they survive the overlay in the next step.
        TaskModel taskModel = TaskModel.builder().status(TaskModel.TaskStatus.NEW).active(true).deleted(false).build();
        return map(taskRequest, taskModel);
    }

    /**
     * Built on the existing model's builder, so status, active, deleted and any unlisted field
     * keep their stored values. Every listed field, id included, is replaced by the request's
     * value, even when that value is null.
     */
    public TaskModel map(TaskRequest taskRequest, TaskModel existingTaskModel){
        return existingTaskModel.toBuilder().id(taskRequest.getId()).
                projectId(taskRequest.getProjectId()).
                name(taskRequest.getName())
                .userTeamId(taskRequest.getUserTeamId())
                .description(taskRequest.getDescription())
                .priority(TaskModel.TaskPriority.valueFromString(taskRequest.getPriority()))
                .estStartTime(DateUtils.toTimeStamp(taskRequest.getEstStartTime()))
                .estCompletionTime(DateUtils.toTimeStamp(taskRequest.getEstCompletionTime()))
                .estDuration(taskRequest.getEstDuration())
                .taskOwner(taskRequest.getTaskOwner())
                .taskType(TaskModel.TaskType.valueFromString(taskRequest.getTaskType()))
                .serviceLine(taskRequest.getServiceLine())
                .taskCategory(taskRequest.getTaskCategory())
                // Transform lists to comma separated strings
                .restrictedByUserTeamIds(convertLongListToCommaSeparatedString(taskRequest.getRestrictedByUserTeamIds()))
                .restrictedByEmployeeIds(convertLongListToCommaSeparatedString(taskRequest.getRestrictedByEmployeeIds()))
                .restrictedByEmployeeSkills(convertListToCommaSeparatedString(taskRequest.getRestrictedByEmployeeSkills()))
                .build();
    }

    /**
     * Short response with only id, name, description, type, service line and category. Dates,
     * status, priority and restriction lists stay unset.
     */
    public TaskResponse mapBasic(TaskModel taskModel){
        TaskResponse taskResponse = TaskResponse.builder()
                .id(taskModel.getId())
                .name(taskModel.getName())
                .description(taskModel.getDescription())
                .taskType(Mapper.toStringVal(taskModel.getTaskType()))
                .serviceLine(taskModel.getServiceLine())
                .taskCategory(taskModel.getTaskCategory())
                .build();
        return super.map(taskResponse, taskModel);
    }

    /**
     * Full response: stored timestamps become LocalDateTime through DateUtils, and the priority,
     * type and status enums become strings through the inherited toStringVal.
     */
    public TaskResponse mapTask(TaskModel taskModel){
        TaskResponse taskResponse = TaskResponse.builder()
                .id(taskModel.getId())
                .createdDate(DateUtils.toLocalDateTime(taskModel.getCreatedDate()))
                .lastModifiedDate(DateUtils.toLocalDateTime(taskModel.getLastModifiedDate()))
                .createdBy(taskModel.getCreatedBy())
                .modifiedBy(taskModel.getModifiedBy())
                .userTeamId(taskModel.getUserTeamId())
                .projectId(taskModel.getProjectId())
                .name(taskModel.getName())
                .description(taskModel.getDescription())
                .priority(toStringVal(taskModel.getPriority()))
                .estStartTime(DateUtils.toLocalDateTime(taskModel.getEstStartTime()))
                .estCompletionTime(DateUtils.toLocalDateTime(taskModel.getEstCompletionTime()))
                .estDuration(taskModel.getEstDuration())
                .taskOwner(taskModel.getTaskOwner())
                .taskType(toStringVal(taskModel.getTaskType()))
                .status(toStringVal(taskModel.getStatus()) )
                .active(taskModel.getActive())
                .serviceLine(taskModel.getServiceLine())
                .taskCategory(taskModel.getTaskCategory())
                // Transform comma separated strings back to lists
                .restrictedByUserTeamIds(convertCommaStringToLongList(taskModel.getRestrictedByUserTeamIds()))
                .restrictedByEmployeeIds(convertCommaStringToLongList(taskModel.getRestrictedByEmployeeIds()))
                .restrictedByEmployeeSkills(convertCommaStringToList(taskModel.getRestrictedByEmployeeSkills()))
                .build();
        return super.map(taskResponse, taskModel);
    }

    /**
     * Returns an unsaved copy: the original id moves to clonedFromId and id is cleared. Name,
     * priority, restrictions and the other fields carry over unchanged.
     */
    public TaskModel mapForDuplicate(TaskModel taskModel) {
        Long id = taskModel.getId();
        // Keeps the planned length but anchors it at the current time. The minute difference
        // between the old start and completion is multiplied by 60000 to get milliseconds and
        // added to now. For example, 09:00 to 11:30 gives 150 minutes, or 9,000,000 ms, so the
        // copy ends two and a half hours after its new start. The two getCurrentTimeStamp calls
        // are separate.
        return taskModel.toBuilder().clonedFromId(id).id(null).
                    estStartTime(DateUtils.getCurrentTimeStamp()).
                    estCompletionTime(DateUtils.addMsToTimestamp(DateUtils.getTimeDifferenceInMinute(taskModel.getEstStartTime(), taskModel.getEstCompletionTime()) * 60000L, DateUtils.getCurrentTimeStamp())).
                    status(TaskModel.TaskStatus.NEW).
                    build();
    }
}
