package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.TaskBoardModel;
import com.fs.ps.app.domain.repository.reactive.project.ITaskBoardCrudRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class TaskBoardRepositoryService {

    @Autowired
    private ITaskBoardCrudRepository taskBoardCrudRepository;

    public Mono<TaskBoardModel> save(TaskBoardModel taskBoardModel) {
        return taskBoardCrudRepository.save(taskBoardModel);
    }

    public Mono<TaskBoardModel> findById(Long taskBoardId) {
        return taskBoardCrudRepository.findById(taskBoardId);
    }

    public Flux<TaskBoardModel> list() {
        return taskBoardCrudRepository.findAll();
    }

    public Mono<Void> removeById(Long taskBoardId) {
        return taskBoardCrudRepository.removeById(taskBoardId);
    }
}
