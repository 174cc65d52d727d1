/*
 * Declares schedule operations: reactive create, update, list, remove and activate calls, plus a
 * call that streams every stored schedule model and a save that is not reactive.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IScheduleService {
    Mono<ScheduleResponse> create(ScheduleRequest scheduleRequest);
    Mono<ScheduleResponse> update(ScheduleRequest scheduleRequest);
    /**
     * Overloaded by a team id list or a single item id, each with a schedule type string.
     */
    Flux<ScheduleResponse> list(List<Long> userTeamIds, String scheduleType);
    Flux<ScheduleResponse> list(Long itemId, String scheduleType);      
    Mono<GeneralResponse> remove(Long id);
    Mono<GeneralResponse> activate(Long id, Boolean isActive);

    /**
     * Streams domain models, not responses.
     */
    Flux<ScheduleModel> getAllSchedules();

    /**
     * Returns a plain Object rather than a Mono, so the result is not deferred like the other
     * calls.
     */
    Object save(ScheduleModel scheduleModel);
}
