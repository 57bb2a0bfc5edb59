/*
 * Turns server JSON arrays into PostItem and Category lists, and turns timestamps into relative
 * "ago" text. The post parsers join each attachment path to Constant.IMAGE_BASE_URL after dropping
 * its first character and leave the post content empty. The category parsers skip any entry whose
 * total_posts is zero or less. The public parseCategoryPostItem(JSONArray) calls the private
 * two-argument overload, so each category's posts carry that category's name. A missing key throws
 * JSONException to the caller, and the list built so far is lost.
 */
package com.belledex.official;

import android.text.format.DateUtils;
import android.util.Log;

import com.belledex.official.model.Category;
import com.belledex.official.model.PostItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

        /**
         * Parses the date only so that it can log its day, month and year, and always returns the
         * input unchanged, including after a parse failure. Calendar.MONTH is zero-based, so March
         * reads as 2 and is logged as 3.
         */
        String formatDate(String input_date)
        {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            try {
                Date date = parser.parse(input_date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                int month = cal.get(Calendar.MONTH);
                Log.d("AllFarmerLog", input_date+"\t"+cal.get(Calendar.DATE)+"\t"+(month+1)+"\t"+cal.get(Calendar.YEAR));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return input_date;
        }

    /**
     * Formats at second resolution through the platform. A timestamp within the last second, or
     * one later than now, is first moved one second forward.
     */
    public static String getTimeAgoDate(long timestamp) {
        long now = System.currentTimeMillis();

        if(now - timestamp < DateUtils.SECOND_IN_MILLIS) {
            timestamp += DateUtils.SECOND_IN_MILLIS;
        }

        CharSequence ago =
                DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.SECOND_IN_MILLIS);
        return ago.toString();

    }

        /**
         * Picks a bucket from the elapsed time. Examples: a gap of 1s or less, including a future
         * time whose difference is negative, gives "just now". A gap of 3 days gives the
         * platform's abbreviated text. A gap of 10 days gives 10/7 = 1, so "1 week ago". A gap of
         * 60 days gives 60/28 = 2, so "2 months ago". Anything from YEAR_IN_MILLIS up gives whole
         * years.
         */
        public static String getTimeAgo(long time) {
            long now = System.currentTimeMillis();
            long diff = now - time;

            if(diff < (DateUtils.DAY_IN_MILLIS * 7)) {
                if (diff <= DateUtils.SECOND_IN_MILLIS ) {
                    return "just now";
                } else {
                    CharSequence ago =
                            DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                    return ago.toString();
                }
            }

            // Exactly 7 days lands here as "1 week ago", and up to 28 days inclusive can read "4
            // weeks ago".
            if (diff <= (DateUtils.DAY_IN_MILLIS * 7 * 4)) {
                int weeks = (int) (diff / (DateUtils.DAY_IN_MILLIS * 7));
                return (weeks > 1 ? weeks + " weeks ago" : weeks + " week ago");
            }

            if (diff < (DateUtils.YEAR_IN_MILLIS)) {
                // Months are counted as 28-day blocks, so this bucket can reach 13 months before
                // the year check takes over.
                int months = (int) (diff / (DateUtils.DAY_IN_MILLIS * 7 * 4));
                return (months > 1 ? months + " months ago" : months + " month ago");
            }

            int years = (int) (diff / DateUtils.YEAR_IN_MILLIS);
            return (years > 1 ? years + " years ago" : years + " year ago");
        }


    /**
     * Each object needs post_id, date, title, attachment and category. The attachment must be at
     * least one character long, or substring throws.
     */
    public static List<PostItem> parsePostItem(JSONArray itemData) throws JSONException {
        List<PostItem> itemList = new ArrayList<>();
        for (int i = 0; i < itemData.length(); i++) {
            JSONObject itemObject = itemData.getJSONObject(i);

            String url = itemObject.getString("attachment");
            PostItem postItem = new PostItem(
                    itemObject.getInt("post_id"),
                    itemObject.getString("date"),
                    itemObject.getString("title"),
                    "",
                    Constant.IMAGE_BASE_URL+url.substring(1,url.length()),
                    itemObject.getString("category")
            );
            itemList.add(postItem);
        }
        return itemList;
    }

    /**
     * Same as parsePostItem, except the category name comes from the caller instead of from each
     * post object.
     */
    private static List<PostItem> parseCategoryPostItem(JSONArray itemData, String category_title) throws JSONException {
        List<PostItem> itemList = new ArrayList<>();
        for (int i = 0; i < itemData.length(); i++) {
            JSONObject itemObject = itemData.getJSONObject(i);
            String url = itemObject.getString("attachment");
            PostItem postItem = new PostItem(
                    itemObject.getInt("post_id"),
                    itemObject.getString("date"),
                    itemObject.getString("title"),
                    "",
                    Constant.IMAGE_BASE_URL+url.substring(1,url.length()),
                    category_title
            );
            itemList.add(postItem);
        }
        return itemList;
    }

    /**
     * Sub-categories are parsed one level deep, and their own nested entries are not read.
     */
    public static List<Category> parseCategoryItem(JSONArray itemData) throws JSONException {
        List<Category> itemList = new ArrayList<>();
        for (int i = 0; i < itemData.length(); i++) {

            JSONObject itemObject = itemData.getJSONObject(i);
            if(itemObject.getInt("total_posts")>0) {
                Category category = new Category(
                        itemObject.getInt("CATEGORY_ID"),
                        itemObject.getString("CATEGORY_NAME"),
                        itemObject.getInt("total_posts")
                );
                // Sub-categories with no posts are filtered out in the same way as their parents.
                category.setSub_category(parseSubCategoriyItem(itemObject.getJSONArray("sub_categories")));
                itemList.add(category);
            }
        }
        return itemList;
    }

    private static List<Category> parseSubCategoriyItem(JSONArray itemData) throws JSONException {
        List<Category> itemList = new ArrayList<>();
        for (int i = 0; i < itemData.length(); i++) {
            JSONObject itemObject = itemData.getJSONObject(i);
            if(itemObject.getInt("total_posts")>0) {
                Category category = new Category(
                        itemObject.getInt("CATEGORY_ID"),
                        itemObject.getString("CATEGORY_NAME"),
                        itemObject.getInt("total_posts")
                );
                itemList.add(category);
            }
        }
        return itemList;
    }


    /**
     * Builds each category with its list of posts, using the four-argument Category constructor.
     * An entry that passes the total_posts check must have a posts array.
     */
    public static List<Category> parseCategoryPostItem(JSONArray itemData) throws JSONException {
        List<Category> itemList = new ArrayList<>();
        for (int i = 0; i < itemData.length(); i++) {

            JSONObject itemObject = itemData.getJSONObject(i);
            if(itemObject.getInt("total_posts")>0) {
                Category category = new Category(
                        itemObject.getInt("CATEGORY_ID"),
                        itemObject.getString("CATEGORY_NAME"),
                        itemObject.getInt("total_posts"),
                        parseCategoryPostItem(itemObject.getJSONArray("posts"), itemObject.getString("CATEGORY_NAME"))
                );

                itemList.add(category);
            }
        }
        return itemList;
    }


}
