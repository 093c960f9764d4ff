package com.telnovia.live.entity;

import java.io.Serializable;

/**
 * One tab of the live hall, read from the asset live_tab_entity.json: its title and the room-list
 * endpoint (source_path) its page loads. Serializable, as each page gets it in its arguments.
 */
public class LiveTabEntity implements Serializable {
    private String title;
    private String source_path;

    public LiveTabEntity() {
    }

    /** A tab configured elsewhere (the live home screen's hall, PageTabEntityConfig). */
    public LiveTabEntity(String title, String source_path) {
        this.title = title;
        this.source_path = source_path;
    }

    public String getTitle() {
        return title;
    }

    public String getSource_path() {
        return source_path;
    }
}
