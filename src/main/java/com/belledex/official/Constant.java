/*
 * Holds the server endpoints the activities post requests to, each built by appending a path to
 * one shared base, plus a separate root for image paths.
 */
package com.belledex.official;

public class Constant {

    private static final String BASE_URL = "https://www.newsportal.example/mobile/";
    public static String CATEGORIES_URL = BASE_URL+"categories/";
    public static String POSTS_URL = BASE_URL+"posts/";
    public static String RECENT_POSTS_URL = BASE_URL+"recent_posts/";
    public static String SINGLE_POST_URL = BASE_URL+"single_post/";
    public static String SEARCH_URL = BASE_URL+"search/";
    /**
     * Util drops the first character of each attachment path and appends the rest to this root.
     */
    public static final String IMAGE_BASE_URL = "https://www.newsportal.example/";

}
