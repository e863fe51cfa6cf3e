package com.android.duia.courses.utils

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Writes booked classes into the device calendar (needs the calendar permissions; without them
 * nothing is written).
 */
object CalendarHelper {
    private const val REMINDER_MINUTES = 10
    private const val HOUR = 3_600_000L

    /** Title, description and start of the event the last reminder added, with the event's id. */
    private var reminderEvent: Pair<Triple<String, String, Long>, Long>? = null

    /** An event at [startMillis] with an alert [REMINDER_MINUTES] before it. */
    fun addCalendarReminder(activity: Activity?, startMillis: Long, title: String, description: String) {
        val eventId = insertEvent(activity, title, description, startMillis, startMillis + HOUR) ?: return
        reminderEvent = Triple(title, description, startMillis) to eventId
        val reminder = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        try {
            activity?.contentResolver?.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /** The event from [startMillis] to [endMillis]; when a reminder just added it, that event only gets this end. */
    fun addCalendarEvent(activity: Activity?, title: String, description: String, startMillis: Long, endMillis: Long) {
        val eventId = reminderEvent?.takeIf { it.first == Triple(title, description, startMillis) }?.second
        if (eventId == null) {
            insertEvent(activity, title, description, startMillis, endMillis)
            return
        }
        val end = ContentValues().apply { put(CalendarContract.Events.DTEND, endMillis) }
        try {
            activity?.contentResolver?.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), end, null, null)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun insertEvent(activity: Activity?, title: String, description: String, start: Long, end: Long): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, 1L)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        return try {
            activity?.contentResolver?.insert(CalendarContract.Events.CONTENT_URI, values)?.lastPathSegment?.toLongOrNull()
        } catch (e: SecurityException) {
            e.printStackTrace()
            null
        }
    }
}
