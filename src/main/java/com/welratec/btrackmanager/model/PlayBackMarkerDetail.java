/*
 * Wraps one playback marker event: a time in milliseconds, a type label, a payload of generic type
 * and a marker index. The typed getters cast the payload to a concrete item class. Callers must
 * call the getter that matches the payload's real type, which the type label presumably signals.
 */
package com.welratec.btrackmanager.model;

public class PlayBackMarkerDetail<T> {

    private long milliSecond;
    private String type;
    private T data;
    private int markerIndex;

    public PlayBackMarkerDetail(long milliSecond, String type, T data) {
        this.milliSecond = milliSecond;
        this.type = type;
        this.data = data;
    }

    public long getMilliSecond() {
        return milliSecond;
    }

    public void setMilliSecond(long milliSecond) {
        this.milliSecond = milliSecond;
    }

    public String getType() {
        // A null type is reported as "typeStop", so a detail built without a type reads as a stop.
        return type == null ? "typeStop" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * T is erased, so this cast runs at the call. A payload of another class throws
     * ClassCastException here, and the same holds for the other typed getters.
     */
    public AlertDetailItem getAlertDetail() {
        return (AlertDetailItem) data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public PlayStopItem getStopItem() {
        return (PlayStopItem) data;
    }

    public PlaybackFlag getFlagItem() {
        return (PlaybackFlag) data;
    }

    public PlayIdleItem getIdleItem() {
        return (PlayIdleItem) data;
    }

    public TripDetailItem.Stoppages getActualDetailItem() {
        return (TripDetailItem.Stoppages) data;
    }

    /**
     * Returns the index as text, and "0" until setMarkerIndex is called.
     */
    public String getMarkerIndex() {
        return String.valueOf(markerIndex);
    }

    public void setMarkerIndex(int markerIndex) {
        this.markerIndex = markerIndex;
    }
}
