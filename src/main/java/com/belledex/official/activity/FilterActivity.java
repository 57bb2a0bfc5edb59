/*
 * Provides a search screen. Tapping the button posts the typed text to the search endpoint through
 * AppController's request queue. While the request runs, the loader replaces the list. A
 * successful reply clears the adapter and fills it with posts parsed by Util. Tapping a result
 * opens PostDetailActivity, passing the PostItem under "obj_passed". Nothing here changes
 * currentPage or totalPage from 1, so each search ends with no loading footer and with isLastPage
 * set.
 */
package com.belledex.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.belledex.official.AppController;
import com.belledex.official.Constant;
import com.belledex.official.LocalManager;
import com.belledex.official.R;
import com.belledex.official.Util;
import com.belledex.official.adapter.PostRecyclerAdapter;
import com.belledex.official.model.PostItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {

    private static final String TAG = "filteractlog";
    AVLoadingIndicatorView li_progress;
    RecyclerView rv_main;
    EditText et_search;
    Button btn_seatch;
    private PostRecyclerAdapter adapter;

    /*----------  Pagination  ----------*/
    private int currentPage=1;
    /**
     * Set once a reply leaves no further page to load. Nothing in this class reads it.
     */
    private boolean isLastPage=false;
    private int totalPage=1;
    /**
     * Cleared after each reply is applied. Nothing in this class sets it to true.
     */
    private boolean isLoading=false;
    int itemCount=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.search);

        initView();
        setAdapters();
        setListeners();
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        btn_seatch = findViewById(R.id.btn_seatch);
        li_progress = findViewById(R.id.li_progress);
        rv_main = findViewById(R.id.rv_main);
    }

    private void setAdapters() {

        // The adapter must be attached before setListeners runs, because search replies write into
        // it.
        rv_main.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_main.setLayoutManager(layoutManager);
        adapter =  new PostRecyclerAdapter(new ArrayList<PostItem>(),false);
        rv_main.setAdapter(adapter);

        adapter.setItemClickListener(new PostRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(FilterActivity.this,PostDetailActivity.class);
                // The detail screen reads this back with getSerializableExtra, so PostItem must
                // stay serializable.
                i.putExtra("obj_passed",adapter.getItem(position));
                startActivity(i);
            }
        });


    }

    private void setListeners() {
        btn_seatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field still sends a request, with an empty search_text.
                searchApi(""+et_search.getText().toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            // The home arrow acts like Back, and the item still goes on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * The keyword is sent as form field search_text in a POST body. Only a reply whose success
     * flag is true changes the list.
     */
    private void searchApi(final String search_keyword) {
        // The list stays hidden until the response or a network error arrives.
        visibilityLoader(true);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,Constant.SEARCH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        try {
                            JSONObject jsonResp = new JSONObject(response);

                            // A reply without a boolean success key throws here, and the catch
                            // leaves the current list untouched.
                            boolean success = jsonResp.getBoolean("success");
                            // When success is false, the earlier results stay on screen.
                            if (success) {
                                // Each search's results replace the earlier ones.
                                adapter.clear();
                                setPostData(Util.parsePostItem(jsonResp.getJSONArray("posts")));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both a parsed reply and a JSON failure, so the list always
                        // becomes visible again.
                        visibilityLoader(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network failure also restores the list, which still shows the previous
                // results.
                visibilityLoader(false);
            }
        }) {

            /**
             * POST body parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Prefixing with an empty string keeps the value a String.
                params.put("search_text", ""+search_keyword);
                Log.d(TAG,params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest,TAG);
    }


    private void setPostData(List<PostItem> items) {
        // With currentPage at 1 there is no footer to remove. Removing it first stops a later page
        // from leaving a stale footer between items.
        if (currentPage != 1) adapter.removeLoading();

        adapter.addItems(items);
        // A footer is added only while more pages remain, and otherwise the last page is marked.
        if (currentPage < totalPage) {
            adapter.addLoading();
        }
        else{

            isLastPage = true;
        }
        isLoading = false;
    }

    private void visibilityLoader(boolean visibility) {
        // The loader and the list are always shown one at a time.
        li_progress.setVisibility(visibility?View.VISIBLE:View.GONE);
        rv_main.setVisibility(visibility?View.GONE:View.VISIBLE);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Each activity wraps its own context as well, because the application-level wrap does not
        // change an activity's base context.
        super.attachBaseContext(LocalManager.setLocale(newBase));
    }
}
