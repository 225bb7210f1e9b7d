/*
 * Holds one comment on a design: its text, plus the author's name and profile picture address, all
 * read through getters.
 */
package com.welrora.hshandroid.domain;

/**
 * A comment on a design, with its author.
 */

public class Comment {

    private String designerName;
    private String text;
    private String designerProfileUrl;

    public String getDesignerName() {
        return designerName;
    }

    public String getText() {
        return text;
    }

    public String getDesignerProfileUrl() {
        return designerProfileUrl;
    }

}
