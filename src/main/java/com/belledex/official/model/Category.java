/*
 * Category record: id, name and post count are fixed at construction. Posts and sub-categories are
 * lists that stay null until a constructor or the setter supplies them, so code that reads them
 * must expect null.
 */
package com.belledex.official.model;

import java.util.List;

public class Category {

    private final int category_id;
    private final String category_name;
    private final int total_posts;
    private List<PostItem> posts;
    private List<Category> sub_category;

    public Category(int category_id, String category_name, int total_posts) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.total_posts = total_posts;
    }

    /**
     * Chains to the three-argument constructor, so the final fields are assigned in one place.
     */
    public Category(int category_id, String category_name, int total_posts, List<PostItem> posts) {
        this(category_id, category_name, total_posts);
        this.posts = posts;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getTotal_posts() {
        return total_posts;
    }

    public List<PostItem> getPosts() {
        return posts;
    }

    public List<Category> getSub_category() {
        return sub_category;
    }

    public void setSub_category(List<Category> sub_category) {
        this.sub_category = sub_category;
    }
}
