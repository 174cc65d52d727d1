/*
 * Spring application event announcing a domain change: a type from the enum below plus a free-form
 * model map. Email handling reads the payload under the model's "data" key and maps the type by
 * name onto EmailNotificationType. Types without a same-named email constant, such as the task,
 * schedule and holiday ones, make that mapping return null.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.context.ApplicationEvent;

@Getter
@Setter
@ToString
public class NotificationEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private NotificationEventType type;
    /**
     * The expected class of the "data" entry depends on type, for example an EmployeeModel for
     * EMPLOYEE_UPDATED or an ItemInfo for PROJECT_CREATED.
     */
    private Map<String, Object> model;


    public enum NotificationEventType {
        EMPLOYEE_REGISTERED,
        INITIATE_USER_ACCOUNT_ACTIVATE,
        INITIATE_USER_CHANGE_PASSWORD,
        USER_ACCOUNT_ACTIVATION_CONFIRMATION,
        EMPLOYEE_UPDATED,
        EMPLOYEE_PASSWORD_UPDATED,

        BID_REQUEST_CREATED,
        BID_REQUEST_UPDATED,
        BID_REQUEST_DELETED,
        BID_REQUEST_STATUS_UPDATED,

        PURCHASE_ORDER_CREATED,
        PURCHASE_ORDER_UPDATED,
        PURCHASE_ORDER_DELETED,
        PURCHASE_ORDER_STATUS_UPDATED,

        PROJECT_CREATED,
        PROJECT_UPDATED,
        PROJECT_DELETED,
        PROJECT_STATUS_UPDATED,

        TASK_CREATED,
        TASK_UPDATED,
        TASK_DUPLICATED,
        TASK_DELETED,
        TASK_STATUS_UPDATED,

        TASK_ACTIVITY_CREATED,
        TASK_ACTIVITY_UPDATED,
        TASK_ACTIVITY_DUPLICATED,
        TASK_ACTIVITY_DELETED,
        TASK_ACTIVITY_PAUSED,
        TASK_ACTIVITY_PLAYED,
        TASK_ACTIVITY_STATUS_UPDATED,

        SCHEDULE_CREATED,
        SCHEDULE_UPDATED,

        HOLIDAY_CREATED,
        NOTES_CREATED,
        NOTES_UPDATED,
        HOLIDAY_UPDATED,

        ACCOUNT_CREATED,
        ACCOUNT_UPDATED,

        ITEM_ADDITIONAL_CREATED,
        ITEM_ADDITIONAL_UPDATED,

        TASK_BOARD_CREATED,
        TASK_BOARD_UPDATED,

    }

    /**
     * The source goes to ApplicationEvent, which rejects null with IllegalArgumentException.
     */
    public NotificationEvent(final Object source, final NotificationEventType type, final Map<String, Object> model) {
        super(source);
        this.type = type;
        this.model = model;
    }

}
