/*
 * Periodically loads every schedule and, when scheduling is switched on, runs each enabled and
 * executable one through SchedulingService before saving it back. The run rate and the on/off
 * switch come from fs.scheduler properties. Processing and saving happen in one reactive pipeline
 * that is started but not awaited.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.domain.model.ScheduleModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class Scheduler {

    private static final Logger log = LoggerFactory.getLogger(Scheduler.class);

    /**
     * SpEL parses the property text into a Boolean, so any text other than true, in any letter
     * case, reads as false.
     */
    @Value("#{new Boolean('${fs.scheduler.enabled}')}")
    private Boolean enabled;

    @Value("${fs.scheduler.parallel}")
    private int parallel;

    @Autowired
    private IScheduleService scheduleService;

    @Autowired
    private SchedulingService schedulingService;

    @Scheduled(fixedRateString = "${fs.scheduler.fixedRate}")
    public void scheduleJob() {

        if (enabled) {
            log.debug("Schedler Job Started!");

            Flux<ScheduleModel> scheduleModelFlux = scheduleService.getAllSchedules();
            // Disabled or not-yet-executable schedules are dropped before processing; subscribe
            // starts the chain and returns at once, so a run can end before its saves finish.
            scheduleModelFlux
                    .filter(ScheduleModel::isEnabled)
                    .filter(ScheduleModel::isExecutable)
                    .parallel()
                    .map(scheduleModel -> schedulingService.process(scheduleModel))
                    // A schedule that fails to save leaves the others to go on
                    .flatMap(scheduleModel -> ((Mono<?>) scheduleService.save(scheduleModel))
                            .onErrorResume(e -> {
                                log.error("Unable to save schedule item : {}", scheduleModel, e);
                                return Mono.empty();
                            }))
                    .subscribe();

        }
    }

}
