/*
 * Plain Gson bean for one calendar event. Without annotations, the field names are the JSON keys,
 * so renaming a field changes the stored format and stops older exports from filling it.
 */
package com.evdadex.share.models;

/**
 * One calendar event of the calendar export (written as a JSON array with Gson, read back on
 * import into CalendarContract.Events).
 */
public class CalendarLogsModel {
    private String title;
    private String description;
    /**
     * The Long fields are boxed, so they stay null when their key is missing from the JSON rather
     * than defaulting to 0.
     */
    private Long dtstart;
    private Long calendarId;
    /**
     * Held as free text; nothing here checks its format.
     */
    private String rule;
    private String duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDtstart() {
        return dtstart;
    }

    public void setDtstart(Long dtstart) {
        this.dtstart = dtstart;
    }

    public Long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(Long calendarId) {
        this.calendarId = calendarId;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
