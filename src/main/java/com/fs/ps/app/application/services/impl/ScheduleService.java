/*
 * Handles schedule records through ScheduleRepositoryService. create and update map a request to a
 * model, save it, publish a notification event carrying the saved model and return the mapped
 * response. Other methods list schedules by team ids or by a single item id, toggle the enabled
 * flag, delete by id, and return all stored models unmapped. save(ScheduleModel) sends a model
 * either to removal or to the update path, depending on its deleted flag.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ScheduleMapper;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.service.ScheduleRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleService implements IScheduleService {

    private static final Logger log = LoggerFactory.getLogger(ScheduleService.class);

    @Autowired
    private ScheduleRepositoryService scheduleRepositoryService;

    @Autowired
    private ScheduleMapper scheduleMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ScheduleResponse> create(ScheduleRequest scheduleRequest) {
        ScheduleModel scheduleModel = this.scheduleMapper.map(scheduleRequest);
        scheduleModel.setCreatedBy(scheduleRequest.getCreatedBy());
        // updateNextRun runs after mapping and after createdBy is set, but before the first save,
        // so whatever it sets on the model is stored with the new schedule. update does not call
        // it.
        scheduleModel.updateNextRun();
        return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_CREATED);
    }

    private Mono<ScheduleResponse> saveOrUpdateScheduleModel(ScheduleModel scheduleModel,
                                                             NotificationEvent.NotificationEventType notificationEventType) {
        // The event is published before the model is mapped, and its payload is the saved model
        // rather than the response returned to the caller.
        return this.scheduleRepositoryService.save(scheduleModel)
                .map(savedScheduleModel -> {
                    this.notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType, Collections.singletonMap("data", savedScheduleModel)));
                    return this.scheduleMapper.map(savedScheduleModel);
                });
    }

    @Override
    public Mono<ScheduleResponse> update(ScheduleRequest scheduleRequest) {
        // Merges the request onto the stored schedule, and the request's createdBy value is
        // recorded as modifiedBy. An unknown id, or an empty save result, ends in
        // NotFoundException with NOT_FOUND.
        return this.scheduleRepositoryService.findById(scheduleRequest.getId())
                .map(existingScheduleModel -> this.scheduleMapper.map(scheduleRequest, existingScheduleModel))
                .flatMap(scheduleModel -> {
                    scheduleModel.setModifiedBy(scheduleRequest.getCreatedBy());
                    return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED);
                })
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ScheduleResponse> list(List<Long> userTeamIds, String scheduleType) {
        // Both list overloads map each model to a response and fail with NOT_FOUND when the
        // repository yields nothing. This one selects by a list of team ids plus a schedule type;
        // the next selects by a single item id plus a schedule type.
        return this.scheduleRepositoryService.findSchedules(userTeamIds, scheduleType)
                .map(scheduleModel -> this.scheduleMapper.map(scheduleModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ScheduleResponse> list(Long itemId, String scheduleType) {
        return this.scheduleRepositoryService.findSchedules(itemId, scheduleType)
                .map(scheduleModel -> this.scheduleMapper.map(scheduleModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long scheduleId) {
        // Emits a success response once removeById completes; a repository error propagates
        // instead. No event is published.
        return this.scheduleRepositoryService.removeById(scheduleId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> activate(Long scheduleId, Boolean isEnabled) {
        // Stores isEnabled as given and saves, publishing no event. An unknown id ends in
        // ApplicationException with SCHEDULE_ENABLE_FAILED.
        return this.scheduleRepositoryService.findById(scheduleId)
                .map(scheduleModel -> {
                    scheduleModel.setEnabled(isEnabled);
                    return scheduleModel;
                })
                .flatMap(this.scheduleRepositoryService::save)
                .map(savedScheduleModel -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.SCHEDULE_ENABLE_FAILED)));
    }

    /**
     * get all the schedules
     */
    @Override
    public Flux<ScheduleModel> getAllSchedules() {
        // Hands back stored models without mapping them to responses. An empty repository result
        // fails with NOT_FOUND.
        return this.scheduleRepositoryService.findSchedules()
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Object save(ScheduleModel scheduleModel) {
        // The return type is Object because the branches yield different types. A model flagged
        // deleted goes to remove and yields a Mono of GeneralResponse. Any other model goes
        // through the save path with SCHEDULE_UPDATED and yields a Mono of ScheduleResponse.
        if(scheduleModel.getDeleted()) {
            return remove(scheduleModel.getId());
        } else {
            return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED);
        }
    }
}
