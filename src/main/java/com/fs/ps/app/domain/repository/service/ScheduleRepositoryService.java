package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.reactive.project.IScheduleCrudRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ScheduleRepositoryService {

    @Autowired
    private IScheduleCrudRepository scheduleCrudRepository;

    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return scheduleCrudRepository.save(scheduleModel);
    }

    public Mono<ScheduleModel> findById(Long scheduleId) {
        return scheduleCrudRepository.findById(scheduleId);
    }

    public Flux<ScheduleModel> findSchedules() {
        return scheduleCrudRepository.findAll();
    }

    public Flux<ScheduleModel> findSchedules(List<Long> userTeamIds, String scheduleType) {
        return scheduleCrudRepository.findByTeamIdsAndScheduleType(userTeamIds, scheduleType);
    }

    public Flux<ScheduleModel> findSchedules(Long itemId, String scheduleType) {
        return scheduleCrudRepository.findByItemIdAndScheduleType(itemId, scheduleType);
    }

    public Mono<Void> removeById(Long scheduleId) {
        return scheduleCrudRepository.removeById(scheduleId);
    }
}
