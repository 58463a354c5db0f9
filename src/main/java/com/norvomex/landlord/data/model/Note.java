/*
 * Plain holder of one note row: a nullable Long id, the note's text, a comment and a Date. Either
 * the four-argument constructor or the setters fill it, and the no-argument constructor leaves
 * every field null.
 */
package com.norvomex.landlord.data.model;

import java.util.Date;

/**
 * greenDAO entity of the NOTE table.
 */
public class Note {

    private Long id;
    private String text;
    private String comment;
    private Date date;

    public Note() {
    }

    public Note(Long id, String text, String comment, Date date) {
        this.id = id;
        this.text = text;
        this.comment = comment;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it changes this note's date
     * too.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
