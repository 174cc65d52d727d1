/*
 * Advances one schedule per call. Expired schedules are marked deleted, and item-recurring
 * schedules copy their project, task or task activity and then move to the next run. Report and
 * other types just move to the next run, and reminder schedules are left as they are. Recurrence
 * details are stored as JSON text on the schedule and parsed into ItemRecurringInfo before the
 * copy. Copies go through the project, task and task activity services, whose reactive calls are
 * started here and not awaited. The caller gets the same schedule object back, changed in place,
 * ready to save.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchedulingService {

    private static final Logger log = LoggerFactory.getLogger(SchedulingService.class);

    @Autowired
    private IProjectService projectService;

    @Autowired
    private ITaskService taskService;

    @Autowired
    private ITaskActivityService taskActivityService;

    @Autowired
    private JsonUtils jsonUtils;

    @Autowired
    private IScheduleService scheduleService;

    /**
     * Any exception is logged and the schedule is still returned, so one bad schedule does not
     * stop the caller's stream; an expired schedule returns early without its next run being
     * updated.
     */
    public ScheduleModel process(ScheduleModel schedule) {

        try {
            if (schedule.isExpired()) {
                schedule.markDeleted();
                return schedule;
            } else {
                switch (schedule.getScheduleType()) {
                    case ITEM_RECURRING:
                        processItemRecurring(schedule);
                        schedule.updateNextRun();
                        break;
                    // Reminder schedules keep their current next run.
                    case REMINDER:
                        break;
                    case REPORT:
                    default:
                        schedule.updateNextRun();
                }


            }
        } catch (Exception e) {
            log.error("Unable to process schedule item : {}", schedule, e);
        }
        return schedule;
    }

    /**
     * An empty or missing recurring info string means nothing is copied and the schedule comes
     * back unchanged.
     */
    private ScheduleModel processItemRecurring(ScheduleModel schedule) {
        try {
            if (StringUtils.isNotEmpty(schedule.getRecurringInfo())) {

                ScheduleModel.ItemRecurringInfo itemRecurringInfo = jsonUtils.convert(schedule.getRecurringInfo(), ScheduleModel.ItemRecurringInfo.class);

                switch (itemRecurringInfo.getType()) {
                    case PROJECT:
                        // The project copy runs first, then each listed child id is copied as a
                        // task under the new project's id; a null child list copies only the
                        // project.
                        projectService.duplicate(schedule.getItemId()).map(projectResponse -> {
                            Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                    .ifPresent(itemIds ->
                                    {
                                        itemIds.forEach(itemId -> {
                                                    taskService.duplicate(projectResponse.getId(), itemId).subscribe();
                                                }
                                        );
                                    });
                            return projectResponse;
                        }).subscribe();
                        break;
                    case TASK:

                        // Follows the same pattern one level down: listed child ids are copied as
                        // task activities under the new task.
                        taskService.duplicate(schedule.getItemId()).map(taskResponse -> {
                            Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                    .ifPresent(itemIds ->
                                    {
                                        itemIds.forEach(itemId -> {
                                                    taskActivityService.duplicate(taskResponse.getId(), itemId).subscribe();
                                                }
                                        );
                                    });
                            return taskResponse;
                        }).subscribe();
                        break;
                    case TASK_ACTIVITY:
                        taskActivityService.duplicate(schedule.getItemId()).subscribe();
                        break;
                    default:
                        return schedule;

                }


            }
        } catch (NotFoundException e) {
            // A NotFoundException raised while these calls are set up marks the schedule deleted
            // instead of passing up to process.
            schedule.markDeleted();
        }
        return schedule;

    }


}
