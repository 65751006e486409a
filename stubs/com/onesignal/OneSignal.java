package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the push service's client. Nothing is received from a server: a push that the
 * user opens is handed in through {@link #openNotification(JSONObject)}, which passes it to the
 * handler set up by {@link Builder#init()}.
 */
public class OneSignal {

    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * A push with this additional data has been opened.
     */
    public static void openNotification(JSONObject additionalData) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(additionalData));
        }
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
