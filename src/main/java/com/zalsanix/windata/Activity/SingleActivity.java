/*
 * Fetches one post by the "pid" extra and fills the screen from the JSON object the server
 * returns. The song becomes the toolbar title, then the artist, an optional cover, a comments list
 * and a related-posts list are filled in. Connector shows a progress dialog and calls back on the
 * UI thread, so the final local views can be set directly inside the callback. A failed request
 * delivers "", which fails to parse and is only logged, leaving the screen unfilled.
 */
package com.zalsanix.windata.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsanix.windata.Adapter.Comments_Adapter;
import com.zalsanix.windata.Adapter.ItemAdapter;
import com.zalsanix.windata.Connector.Connector;
import com.zalsanix.windata.Connector.Post;
import com.zalsanix.windata.Connector.Result;
import com.zalsanix.windata.R;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Post screen: loads the "pid" extra's post and shows it with its comments and related posts.
 */
public class SingleActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView artist = findViewById(R.id.artist);
        final ImageView cover = findViewById(R.id.cover);
        // Each list gets a layout manager before its adapter is set, since a RecyclerView lays out
        // nothing without one.
        final RecyclerView comments = findViewById(R.id.comments), related = findViewById(R.id.related);
        comments.setLayoutManager(new LinearLayoutManager(this));
        related.setLayoutManager(new LinearLayoutManager(this));

        // A missing extra is concatenated as the text "null" in the request body.
        new Connector().Start(this, "task=single&pid=" + getIntent().getStringExtra("pid"), new Result() {
            @Override
            public void run(String result) {
                try {
                    // The object must hold "comments" and "related" arrays. If either is missing,
                    // getJSONArray throws and binding stops there, while the title, artist and
                    // cover set before it stay shown.
                    JSONObject json = new JSONObject(result);
                    Post post = new Post(json);
                    toolbar.setTitle(post.song);
                    artist.setText(post.artist);
                    // Picasso rejects an empty path, so a post without a picture keeps the cover
                    // as laid out.
                    if (!post.pic.isEmpty())
                        Picasso.get().load(post.pic).into(cover);

                    comments.setAdapter(new Comments_Adapter(SingleActivity.this, json.getJSONArray("comments")));

                    List<Post> posts = new ArrayList<>();
                    JSONArray items = json.getJSONArray("related");
                    // Each related object becomes a Post with the default typeView 0. The test
                    // expects a click on one to open another SingleActivity for its pid.
                    for (int i = 0; i < items.length(); i++)
                        posts.add(new Post(items.getJSONObject(i)));
                    related.setAdapter(new ItemAdapter(SingleActivity.this, posts));
                } catch (Exception e) {
                    // The "" delivered on a network error also ends up here, so a failure shows
                    // nothing beyond the log.
                    e.printStackTrace();
                }
            }
        });
    }
}
