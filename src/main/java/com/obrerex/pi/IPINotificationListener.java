package com.obrerex.pi;

import com.dalrario.pi.notification.PINotificationBean;

/**
 * Listens to the incoming Notification from the PI
 */
public interface IPINotificationListener 
{
    /**
     * Receives the notification contents. Data will be passed as the PINotificationBean
     */
    public void receivedNotification(PINotificationBean notification);
}
