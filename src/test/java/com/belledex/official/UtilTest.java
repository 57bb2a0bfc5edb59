/*
 * Robolectric tests for Util's helpers: the relative-time texts, and parsing of category and post
 * JSON arrays into model objects, including which categories are dropped and when parsing throws.
 */
package com.belledex.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.text.format.DateUtils;

import com.belledex.official.model.Category;
import com.belledex.official.model.PostItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The org.json parser accepts single quotes. There is no content field, and parsing still
     * succeeds without it.
     */
    private static final String POST = "{'post_id':7,'date':'2020-03-05 14:07:00','title':'T','category':'Other','attachment':'/img/a.jpg'}";

    @Test
    public void timeAgoTexts() {
        // All offsets come from one reading of now. 10 days gives 1 week and 22 gives 3, which
        // fits counting whole weeks rounded down.
        long now = System.currentTimeMillis();
        long day = DateUtils.DAY_IN_MILLIS;
        assertEquals("just now", Util.getTimeAgo(now));
        assertEquals("3 days ago", Util.getTimeAgo(now - 3 * day));
        assertEquals("1 week ago", Util.getTimeAgo(now - 10 * day));
        assertEquals("3 weeks ago", Util.getTimeAgo(now - 22 * day));
        assertEquals("1 month ago", Util.getTimeAgo(now - 40 * day));
        assertEquals("2 years ago", Util.getTimeAgo(now - 800 * day));
        // getTimeAgoDate is checked in the hour range, 2 hours back.
        assertEquals("2 hours ago", Util.getTimeAgoDate(now - 2 * DateUtils.HOUR_IN_MILLIS));
    }

    @Test
    public void categoriesWithoutPostsAreDroppedAndPostsTakeTheirCategory() throws JSONException {
        List<Category> categories = Util.parseCategoryItem(new JSONArray("[{'CATEGORY_ID':1,'CATEGORY_NAME':'Local','total_posts':2,"
                + "'sub_categories':[{'CATEGORY_ID':3,'CATEGORY_NAME':'Parks','total_posts':1},{'CATEGORY_ID':4,'CATEGORY_NAME':'None','total_posts':0}]},"
                + "{'CATEGORY_ID':2,'CATEGORY_NAME':'Empty','total_posts':0,'sub_categories':[]}]"));
        // Empty has 0 total_posts and is dropped, and so is the sub-category None, also at 0;
        // Parks, with 1, is kept.
        assertEquals(1, categories.size());
        assertEquals("Local", categories.get(0).getCategory_name());
        assertEquals(1, categories.get(0).getSub_category().size());
        assertEquals("Parks", categories.get(0).getSub_category().get(0).getCategory_name());

        categories = Util.parseCategoryPostItem(new JSONArray("[{'CATEGORY_ID':1,'CATEGORY_NAME':'Local','total_posts':1,'posts':[" + POST + "]}]"));
        // The post's own category field says Other, but after parsing it carries the name of the
        // category that encloses it.
        assertEquals("Local", categories.get(0).getPosts().get(0).getCategory());
    }

    @Test
    public void postAttachmentJoinsTheImageBaseAndMissingFieldsThrow() throws JSONException {
        PostItem post = Util.parsePostItem(new JSONArray("[" + POST + "]")).get(0);
        assertEquals(7, post.getPost_id());
        // The relative path in attachment is joined onto the image base URL.
        assertEquals("https://www.newsportal.example/img/a.jpg", post.getAttachment());
        // A post with only post_id lacks fields the parser requires, so the whole array fails
        // instead of that one entry being skipped.
        assertThrows(JSONException.class, () -> Util.parsePostItem(new JSONArray("[" + POST + ",{'post_id':8}]")));
    }
}
