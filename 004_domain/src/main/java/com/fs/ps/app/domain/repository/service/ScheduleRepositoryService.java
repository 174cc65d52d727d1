package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.reactive.project.IScheduleCurdRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ScheduleRepositoryService {

    @Autowired
    private IScheduleCurdRepository scheduleCurdRepository;

    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return scheduleCurdRepository.save(scheduleModel);
    }

    public Mono<ScheduleModel> findById(Long scheduleId) {
        return scheduleCurdRepository.findById(scheduleId);
    }

    public Flux<ScheduleModel> findSchedules() {
        return scheduleCurdRepository.findAll();
    }

    public Flux<ScheduleModel> findSchedules(List<Long> userTeamIds, String scheduleType) {
        return scheduleCurdRepository.findByTeamIdsAndScheduleType(userTeamIds, scheduleType);
    }

    public Flux<ScheduleModel> findSchedules(Long itemId, String scheduleType) {
        return scheduleCurdRepository.findByItemIdAndScheduleType(itemId, scheduleType);
    }

    public Mono<Void> removeById(Long scheduleId) {
        return scheduleCurdRepository.removeById(scheduleId);
    }
}
