package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.TaskBoardModel;
import com.fs.ps.app.domain.repository.reactive.project.ITaskBoardCurdRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class TaskBoardRepositoryService {

    @Autowired
    private ITaskBoardCurdRepository taskBoardCurdRepository;

    public Mono<TaskBoardModel> save(TaskBoardModel taskBoardModel) {
        return taskBoardCurdRepository.save(taskBoardModel);
    }

    public Mono<TaskBoardModel> findById(Long taskBoardId) {
        return taskBoardCurdRepository.findById(taskBoardId);
    }

    public Flux<TaskBoardModel> list() {
        return taskBoardCurdRepository.findAll();
    }

    public Mono<Void> removeById(Long taskBoardId) {
        return taskBoardCurdRepository.removeById(taskBoardId);
    }
}
