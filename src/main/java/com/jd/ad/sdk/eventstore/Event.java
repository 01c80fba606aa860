package com.jd.ad.sdk.eventstore;

/**
 * One stored report: its row id (0 until saved) and its JSON text.
 */
public class Event {

    public int id;
    public String event;
    /**
     * 1 once the event has been read back from the database.
     */
    public int status;

    public Event(int id, String event) {
        this.id = id;
        this.event = event;
    }

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setStatus(int status) {
        // status starts at 0 in every new Event.
        this.status = status;
    }
}
