/*
 * Converts schedules between ScheduleRequest, ScheduleModel and ScheduleResponse, finishing each
 * conversion with the inherited map from BaseMapper. On the way in, the cc and to lists are joined
 * into comma-separated strings and recurringInfo is serialized by JsonUtils. On the way out, the
 * lists are split again and recurringInfo is rebuilt using the schedule type.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduleMapper extends BaseMapper {
	
	@Autowired
	private JsonUtils jsonUtils;

	/**
	 * Starts from an empty model with no defaults, unlike the project and purchase-order mappers.
	 */
	public ScheduleModel map(ScheduleRequest schedulerRequest) {
		ScheduleModel scheduleModel = ScheduleModel.builder().build();
		return map(schedulerRequest, scheduleModel);
	}

	/**
	 * nextRun and lastRun are never taken from the request, so an update keeps the run times
	 * stored on the existing model.
	 */
	public ScheduleModel map(ScheduleRequest schedulerRequest, ScheduleModel existingScheduleModel) {
		return super.map(existingScheduleModel.toBuilder().name(schedulerRequest.getName())
				.userTeamId(schedulerRequest.getUserTeamId())
				.cronValue(schedulerRequest.getCronValue())
				.cronString(schedulerRequest.getCronString())
				.scheduleType(schedulerRequest.getScheduleType())
				.endDate(DateUtils.toTimeStamp(schedulerRequest.getEndDate()))
				.requestedBy(schedulerRequest.getRequestedBy())
				.enabled(schedulerRequest.isEnabled())
				.ccList(Mapper.convertListToCommaSeparatedString(schedulerRequest.getCcList()))
				.toList(Mapper.convertListToCommaSeparatedString(schedulerRequest.getToList()))
				.subject(schedulerRequest.getSubject())
				.itemId(schedulerRequest.getItemId())
				.recurringInfo(jsonUtils.convert(schedulerRequest.getRecurringInfo()))
				.build(), schedulerRequest);
	}

	/**
	 * Timestamps become LocalDateTime. recurringInfo is converted with the schedule type and cast
	 * to ScheduleModel.RecurringInfo, so any other result type fails the cast at runtime.
	 */
	public ScheduleResponse map(ScheduleModel schedulerModel) {
		return super.map(ScheduleResponse.builder().name(schedulerModel.getName())
				.nextRun(DateUtils.toLocalDateTime(schedulerModel.getNextRun()))
				.lastRun(DateUtils.toLocalDateTime(schedulerModel.getLastRun()))
				.cronValue(schedulerModel.getCronValue())
				.cronString(schedulerModel.getCronString())
				.scheduleType(schedulerModel.getScheduleType())
				.endDate(DateUtils.toLocalDateTime(schedulerModel.getEndDate()))
				.requestedBy(schedulerModel.getRequestedBy())
				.enabled(schedulerModel.isEnabled())
				.ccList(Mapper.convertCommaStringToList(schedulerModel.getCcList()))
				.toList(Mapper.convertCommaStringToList(schedulerModel.getToList()))
				.subject(schedulerModel.getSubject())
				.itemId(schedulerModel.getItemId())
				.recurringInfo((ScheduleModel.RecurringInfo) jsonUtils.convert(schedulerModel.getRecurringInfo(), schedulerModel.getScheduleType()))
				.build(), schedulerModel);
	}

}
