/*
 * Holds a design's name, id and state as given to the constructor. The constructor never sets
 * type, so getType returns null for designs built this way.
 */
package com.welrora.hshandroid.domain;

/**
 * A room design, built in the app or from the API.
 */

public class Design {

    private String id;
    private String name;
    private String type;
    private String state;

    public Design(String name, String id, String state) {

        this.name = name;
        this.id = id;
        this.state = state;

    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

}
