package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskActivityCrudRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {

    // like the filtered lists below, soft-deleted activities are left out
    @Query("select * from fs_task_activity_model where task_id=:taskId and deleted=0")
    Flux<TaskActivityModel> findByTaskId(Long taskId);

    Flux<TaskActivityModel> findByClonedFromId(Long clonedFromId);

    @Query(ReactiveQueries.TaskActivityQueries.findTaskActivitiesByTaskIdAndEmployeeIds)
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndEmployeeIds(Long taskId, List<Long> employeeIds);

    @Query(ReactiveQueries.TaskActivityQueries.findTaskActivitiesByTaskIdAndUserTeamsIds)
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndUserTeamsIds(Long taskId, List<Long> userTeamIds);

    @Query(ReactiveQueries.TaskActivityQueries.findByDateTimeBetweenAndUserType)
    Flux<TaskActivityModel> findByDateTimeBetweenAndUserType(String startDate, String endDate, List<String> taskType, List<Long> userTeamIds);

    @Query(ReactiveQueries.TaskActivityQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
