/*
 * Robolectric tests that drive the search and post-detail screens from the app's launcher entry.
 * Before each test they point the app's endpoint URLs at a local HTTP server that answers from a
 * JSON data file. A search types into the search field, clicks the button, then runs the main
 * looper until the progress view hides, so Volley replies from network threads reach the UI. The
 * helpers chain: open searches and taps the first row, and detail launches the post screen with
 * the intent that tap produced.
 */
package com.belledex.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.belledex.official.activity.FilterActivity;
import com.belledex.official.activity.PostDetailActivity;
import com.belledex.official.model.PostItem;

import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens from the app's start, against the news server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = new NewsServer("stubs/posts.json");
        // The URL fields are static and set here before any activity starts, so every request goes
        // to the local server; a test that reassigns one affects only itself, since this runs
        // again before the next test.
        Constant.SEARCH_URL = server.baseUrl() + "search/";
        Constant.SINGLE_POST_URL = server.baseUrl() + "single_post/";
    }

    @After
    public void stopServer() {
        // Runs after each test, so no server is left listening.
        server.stop();
    }

    /** Launches the manifest's launcher activity, as the host does. */
    private static FilterActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FilterActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, launch).setup().get();
    }

    /** Runs the main looper until done, while the network threads answer, for at most millis. */
    private static void idle(long millis, BooleanSupplier done) throws InterruptedException {
        // Checks done before each wait and returns once it holds or millis have passed, without
        // failing on timeout; the assertions that follow catch a screen that never settled. Each
        // pass sleeps 20 ms so network threads can post their replies, then runs all tasks queued
        // on the main looper.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FilterActivity search(String text) throws InterruptedException {
        return search(start(), text);
    }

    private static FilterActivity search(FilterActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        // The click must make the loader visible before it returns: the loader starts GONE, so
        // otherwise the wait below would end at once.
        activity.findViewById(R.id.btn_seatch).performClick();
        View loader = activity.findViewById(R.id.li_progress);
        idle(10000, () -> loader.getVisibility() == View.GONE);
        return activity;
    }

    /** Taps the first row of the results for text and returns the intent it starts. */
    private static Intent open(String text) throws InterruptedException {
        FilterActivity activity = search(text);
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // Child 0 is the topmost row on screen, which holds result position 0.
        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static PostDetailActivity detail(Intent intent) throws InterruptedException {
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        View loader = activity.findViewById(R.id.li_progress);
        idle(10000, () -> loader.getVisibility() == View.GONE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void startShowsTheSearchScreen() {
        FilterActivity activity = start();
        assertTrue(activity.getApplication() instanceof AppController);
        ActionBar actionBar = activity.getSupportActionBar();
        // The title and up arrow are set when the screen starts, before any search.
        assertEquals("Search", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // No request is in flight at start, so the loader is hidden and the list is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.li_progress).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    @Test
    public void savedLanguageIsTheScreensLocale() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(LocalManager.LANGUAGE, "fr").commit();
        // A saved "fr" must win over the device locale, since LocalManager.setLocale reads the
        // preference first.
        assertEquals("fr", start().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void searchShowsTheMatchingPosts() throws InterruptedException {
        // The mixed case is deliberate: two posts match because matching ignores case.
        FilterActivity activity = search("PARK");
        RecyclerView list = activity.findViewById(R.id.rv_main);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("City council approves new park", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("Local", ((TextView) row.findViewById(R.id.tv_news_category)).getText().toString());
        // The list shows the date as received, while the detail screen shows it formatted.
        assertEquals("2020-03-05 14:07:00", ((TextView) row.findViewById(R.id.tv_news_date)).getText().toString());
        // A second search on the same activity must replace the earlier rows, not append to them:
        // two results become one.
        search(activity, "rain");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rain & wind expected this weekend", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
    }

    @Test
    public void failedSearchHidesTheLoader() throws InterruptedException {
        // The search now goes to an endpoint that finds no post for it, so the server answers but
        // reports failure.
        Constant.SEARCH_URL = Constant.SINGLE_POST_URL; // answers {"success":false}
        FilterActivity refused = search("park");
        // With the server stopped, the next search cannot connect at all, which is an error rather
        // than a refused reply.
        server.stop();
        FilterActivity unreachable = search("park");
        // Either failure must end like a success: loader hidden, list visible.
        for (FilterActivity activity : new FilterActivity[] {refused, unreachable}) {
            assertEquals(View.GONE, activity.findViewById(R.id.li_progress).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_main).getVisibility());
        }
    }

    @Test
    public void tappingARowOpensItsPost() throws InterruptedException {
        Intent intent = open("rain");
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped post arrives as a PostItem under obj_passed; "rain" matches only the post
        // with id 2.
        assertEquals(2, ((PostItem) intent.getSerializableExtra("obj_passed")).getPost_id());
    }

    @Test
    public void detailShowsThePostAndFetchesItsContent() throws InterruptedException {
        // Title, category and date come from the passed post. The content must come from the
        // single-post request, since search results leave out the content field.
        PostDetailActivity activity = detail(open("rain"));
        assertEquals("Rain & wind expected this weekend", text(activity, R.id.tv_news_title));
        assertEquals("Weather", text(activity, R.id.tv_news_category));
        assertEquals("06-03-2020 9:30 AM", text(activity, R.id.tv_news_date));
        assertEquals("Forecasters expect heavy rain on Saturday.", text(activity, R.id.tv_news_content));
    }

    @Test
    public void unknownPostKeepsItsContent() throws InterruptedException {
        // The test relies on id 99 being unknown to the server, so the fetch fails and the content
        // passed in must stay.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("obj_passed", new PostItem(99, "2020-03-05 14:07:00", "Gone", "Old text", "x", "None"));
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // The condition never holds, so this always waits the full second, giving the fetch time
        // to finish before the check.
        idle(1000, () -> false);
        assertEquals("Old text", text(activity, R.id.tv_news_content));
        assertEquals(View.GONE, activity.findViewById(R.id.li_progress).getVisibility());
    }

    @Test
    public void shareSendsThePostsLink() throws InterruptedException {
        PostDetailActivity activity = detail(open("cup"));
        // Share opens a chooser wrapping a plain-text send of the post's web link, whose path ends
        // in the post id, 3 for the "cup" post.
        shadowOf(activity).clickMenuItem(R.id.navigation_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://www.newsportal.example/news/3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeArrowLeavesEitherScreen() throws InterruptedException {
        FilterActivity filter = start();
        // android.R.id.home is the up arrow; on both screens it must finish the activity.
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertTrue(filter.isFinishing());
        PostDetailActivity detail = detail(open("cup"));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
