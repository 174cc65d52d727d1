/*
 * Declares reactive create, update, list, remove and activate operations for task boards, each
 * returning a Mono or Flux. Listing filters by one employee id and a list of team ids; activate
 * takes a primitive boolean, so it cannot be null.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.TaskBoardRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.TaskBoardResponse;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ITaskBoardService {
    Mono<TaskBoardResponse> create(TaskBoardRequest request);

    Mono<TaskBoardResponse> update(TaskBoardRequest request);

    Flux<TaskBoardResponse> list(Long employeeId, List<Long> userTeamIds);

    Mono<GeneralResponse> remove(Long uniqueId);

    Mono<GeneralResponse> activate(Long uniqueId, boolean activate);

}
