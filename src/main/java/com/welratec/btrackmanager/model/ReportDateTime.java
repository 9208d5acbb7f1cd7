/*
 * Holds a report's date range both as Calendar objects and as date strings, all set together by
 * the constructor. The calendars are stored as the references passed in, so changes made to them
 * elsewhere show through the getters. Nothing keeps the strings and calendars in step after a
 * single setter changes one of them.
 */
package com.welratec.btrackmanager.model;

import java.util.Calendar;

public class ReportDateTime {
    private Calendar fromCalender;
    private Calendar toCalender;
    private String fromDate;
    private String toDate;

    public ReportDateTime(Calendar fromCalender, Calendar toCalender, String fromDate, String toDate) {
        this.fromCalender = fromCalender;
        this.toCalender = toCalender;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Calendar getFromCalender() {
        return fromCalender;
    }

    public void setFromCalender(Calendar fromCalender) {
        this.fromCalender = fromCalender;
    }

    public Calendar getToCalender() {
        return toCalender;
    }

    public void setToCalender(Calendar toCalender) {
        this.toCalender = toCalender;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
