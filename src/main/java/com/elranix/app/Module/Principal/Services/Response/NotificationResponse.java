/*
 * Gson fills this from the notifications body: a status code and a list of notifications, each
 * with an id, title, message, raw date string and read flag. Nothing here parses or changes the
 * values; the getters return them as received. A key absent from the body leaves 0, null or false.
 */
package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    /**
     * One notification of the member.
     */
    public class Data {

        /**
         * NotificacionPrincipalFragment sends the ids of the unread ones, joined by commas, to
         * ElranixWS.notificationsIds.
         */
        @Expose
        @SerializedName("notificationId")
        private int notificationId;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("message")
        private String message;

        /**
         * Raw string such as "2026-11-02T13:00:00".
         */
        @Expose
        @SerializedName("date")
        private String date;

        /**
         * A missing key leaves false, so such a notification counts as unread.
         */
        @Expose
        @SerializedName("isRead")
        private boolean isRead;

        public int getNotificationId() {
            return notificationId;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getDate() {
            return date;
        }

        public boolean getIsRead() {
            return isRead;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Null, not an empty list, when the body has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Data> getData() {
        return data;
    }
}
