package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the push service's opened-notification result: the notification and its payload's
 * additional data.
 */
public class OSNotificationOpenResult {

    public final Notification notification = new Notification();

    public OSNotificationOpenResult(JSONObject additionalData) {
        notification.payload.additionalData = additionalData;
    }

    public static class Notification {
        public final Payload payload = new Payload();
    }

    public static class Payload {
        public JSONObject additionalData;
    }
}
