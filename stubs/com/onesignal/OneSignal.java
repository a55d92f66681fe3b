/*
 * Stand-in for the OneSignal 2.x push SDK, which no registry reached here serves: only the members
 * this app calls. No push service runs; openNotification is the service's part, a person opening
 * a notification, handed to the handler that init() kept.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {

	public interface NotificationOpenedHandler {
		void notificationOpened(String message, JSONObject additionalData, boolean isActive);
	}

	private static NotificationOpenedHandler openedHandler;

	private OneSignal() {
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static void openNotification(String message, JSONObject additionalData, boolean isActive) {
		if (openedHandler != null) {
			openedHandler.notificationOpened(message, additionalData, isActive);
		}
	}

	public static final class Builder {
		private NotificationOpenedHandler handler;

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		public void init() {
			openedHandler = handler;
		}
	}
}
