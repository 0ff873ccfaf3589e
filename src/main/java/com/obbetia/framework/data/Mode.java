package com.obbetia.framework.data;

import java.io.Serializable;

/**
 * A sound, picture or content-scene mode of the TV, known by its id.
 */
public class Mode implements Serializable {
    public int id;

    public Mode(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Mode{id=" + id + "}";
    }
}
