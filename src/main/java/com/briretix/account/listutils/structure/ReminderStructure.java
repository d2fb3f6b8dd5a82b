/*
 * Holds one reminder: an id, message text, a time in epoch milliseconds, an added flag and a
 * PendingIntent, with a CustomFormat built from the constructor's Context to render the time as
 * date-and-time text.
 */
package com.briretix.account.listutils.structure;

import android.app.PendingIntent;
import android.content.Context;

import com.briretix.account.utils.CustomFormat;

import java.util.Date;

public class ReminderStructure {
    private int id;
    private String message;
    private long longTime;
    private boolean reminderAdded;
    private CustomFormat myFormat;
    /**
     * Stored and returned as the same reference; this class neither creates nor cancels it.
     */
    private PendingIntent pendingIntent;

    public ReminderStructure(Context context) {
        myFormat = new CustomFormat(context);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayDateTime() {
        // longTime is epoch milliseconds. This style differs from the FORMAT_DD_MM_YYYY_SLASH
        // used by HistoryStructure's date text.
        return myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, new Date(longTime));
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    /**
     * False until setReminderAdded is called, since nothing in this class sets it on its own.
     */
    public boolean isReminderAdded() {
        return reminderAdded;
    }

    public void setReminderAdded(boolean reminderAdded) {
        this.reminderAdded = reminderAdded;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
