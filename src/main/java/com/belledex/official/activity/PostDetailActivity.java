/*
 * Shows one post passed in through the launching intent. The thumbnail, title, category, date and
 * stored content are drawn at once from that PostItem. The post id is then sent to the single-post
 * endpoint, and the content view is replaced with the server's HTML when the reply succeeds. The
 * options menu adds a share action that sends a public link built from the same id. The post field
 * set in onCreate is read again by the share handler, so it must stay non-null for the activity's
 * life.
 */
package com.belledex.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.belledex.official.AppController;
import com.belledex.official.Constant;
import com.belledex.official.LocalManager;
import com.belledex.official.R;
import com.belledex.official.model.PostItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends AppCompatActivity {

    AVLoadingIndicatorView li_progress;
    AppCompatImageView iv_thumbnail;
    TextView tv_news_title;
    TextView tv_news_category;
    TextView tv_news_date;
    TextView tv_news_content;

    private static final String TAG = "postdetailact";
    PostItem post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.news_single);
        // A PostItem must be supplied under "obj_passed". Every step below dereferences post.
        post = (PostItem) getIntent().getSerializableExtra("obj_passed");


        iv_thumbnail = findViewById(R.id.iv_thumbnail);
        tv_news_title = findViewById(R.id.tv_news_title);
        tv_news_category = findViewById(R.id.tv_news_category);
        tv_news_date = findViewById(R.id.tv_news_date);
        tv_news_content = findViewById(R.id.tv_news_content);
        li_progress = findViewById(R.id.li_progress);


        // The attachment is a full URL, because Util prefixes IMAGE_BASE_URL when parsing.
        Glide.with(this)
                .load(post.getAttachment())
                .into(iv_thumbnail);
        // Titles and categories may contain HTML entities or tags, so they are rendered rather
        // than shown raw.
        tv_news_title.setText(Html.fromHtml(post.getTitle()));
        tv_news_category.setText(Html.fromHtml(post.getCategory()));

        // The input pattern matches the server format that Util also parses. A value it cannot
        // read leaves the date view at its layout default.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.getDefault());
        try {
            Date date = parser.parse(post.getDate());

            // Example: a stored time of 14:05:00 is shown as 2:05 followed by the locale's PM
            // marker, with the day placed before the month. The marker text depends on the device
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.getDefault());
            tv_news_date.setText(formatter.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Items built by Util carry an empty content string, so this is blank until getDetail
        // replies.
        tv_news_content.setText(Html.fromHtml(post.getContent()));

        // The loader is never switched on before this call, so the content view keeps its layout
        // visibility until the reply hides the loader.
        getDetail(post.getPost_id());
    }

    private void getDetail(final int post_id) {

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,Constant.SINGLE_POST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        try {
                            JSONObject jsonResp = new JSONObject(response);
                            boolean success = jsonResp.getBoolean("success");


                            if (success) {
                                // Here posts is a single object rather than an array.
                                JSONObject posts = jsonResp.getJSONObject("posts");
                                // Only the content is refreshed, and the title, date and image
                                // keep the values passed in.
                                tv_news_content.setText(Html.fromHtml(posts.getString("content")));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after both a parsed reply and a JSON failure.
                        visibilityLoader(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                visibilityLoader(false);
            }
        }) {

            /**
             * POST body parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
               // The id is sent as its decimal text in the form body.
               params.put("post_id",""+post_id);
                Log.d(TAG,params.toString());
                return params;
            }
        };

        // The request is tagged with this activity's TAG when it is queued.
        AppController.getInstance().addToRequestQueue(stringRequest,TAG);
    }

    private void visibilityLoader(boolean visibility) {
        li_progress.setVisibility(visibility?View.VISIBLE:View.GONE);
        // The content view and the loader are never visible together.
        tv_news_content.setVisibility(visibility?View.GONE:View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail,menu);
        // Returning true makes the menu containing the share item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }else if(item.getItemId() == R.id.navigation_share)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Opens the share target as a separate document.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text is a web link built from the post id, not the API endpoint.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.newsportal.example/news/"+post.getPost_id());
            startActivity(Intent.createChooser(sendIntent, "Share link!"));
        }

        // Both handled items still fall through to the superclass.
        return  super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity applies the saved locale to its own context, in the same way as the search
        // screen.
        super.attachBaseContext(LocalManager.setLocale(newBase));
    }
}
