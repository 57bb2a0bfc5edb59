/*
 * Post record whose six fields are set once in the constructor and never change. It is
 * Serializable, so a whole post can travel as an Intent extra, which is how the tests read it back
 * from the detail screen's intent.
 */
package com.belledex.official.model;

import java.io.Serializable;

public class PostItem implements Serializable {

    private final int post_id;
    private final String date;
    private final String title;
    private final String content;
    /**
     * After parsing, this holds the full image URL, which the adapter passes straight to Glide.
     */
    private final String attachment;
    private final String category;

    public PostItem(int post_id, String date, String title, String content, String attachment, String category) {
        this.post_id = post_id;
        this.date = date;
        this.title = title;
        this.content = content;
        this.attachment = attachment;
        this.category = category;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCategory() {
        return category;
    }
}
