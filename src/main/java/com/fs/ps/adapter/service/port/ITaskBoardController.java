/*
 * Declares the reactive contract for task-board endpoints, each method resolving to a Mono of a
 * ResponseEntity wrapping a ServiceResponse.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.TaskBoardRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;

import reactor.core.publisher.Mono;

public interface ITaskBoardController {

    Mono<ResponseEntity<ServiceResponse>> create(TaskBoardRequest request);

    Mono<ResponseEntity<ServiceResponse>> update(TaskBoardRequest request);

    Mono<ResponseEntity<ServiceResponse>> list(Long employeeId, List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> remove(Long taskBoardId);

    /**
     * Only activate declares its own mapping here: a PUT on /{itemId}/{isActive}, with itemId
     * marked non-null and isActive converted from the path text to a Boolean.
     */
    @PutMapping(value = {"/{itemId}/{isActive}"})
    Mono<ResponseEntity<ServiceResponse>> activate(@NotNull @PathVariable(value = "itemId") Long itemId, @PathVariable(value="isActive") Boolean isActive);

}
