package com.fs.ps.app.notification.event.publisher;

import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.manager.INotificationManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Component
public class NotificationEventListener {

    private static final Logger log = LoggerFactory.getLogger(NotificationEventListener.class);

    @Autowired
    private List<INotificationManager> notificationManagers;

    @EventListener
    public void onNotificationEvent(NotificationEvent notificationEvent) {
        // Sending (SMTP) blocks: keep it off the request's thread, and a failure off the request
        for (INotificationManager notificationManager : notificationManagers) {
            Mono.fromRunnable(() -> notificationManager.sendNotification(notificationEvent))
                    .subscribeOn(Schedulers.boundedElastic())
                    .subscribe(null, e -> log.error("Notification {} failed: {}", notificationEvent.getType(), e.getMessage()));
        }
    }
}
