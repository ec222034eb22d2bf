/*
 * Shows paged search results for the query passed in the launching intent's "query" extra, in a
 * three-column grid that also holds full-width header and ad rows. onCreate puts a header row into
 * the shared pitems list first. It then builds the res callback, which parses each JSON array
 * reply into Post rows, and calls getData to request page 1. A scroll listener asks for the next
 * page whenever the last row is visible and loader shows no request in flight. Both kinds of
 * request end in res, which appends to pitems, notifies the adapter and sets loader back to 1.
 */
package com.zalsanix.windata.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsanix.windata.Adapter.SP_Adapter;
import com.zalsanix.windata.Connector.Connector;
import com.zalsanix.windata.Connector.Post;
import com.zalsanix.windata.Connector.Result;
import com.zalsanix.windata.R;
import com.zalsanix.windata.Utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set once from the intent extra; it is the toolbar title and the text getData encodes into
     * key.
     */
    private String query;
    List<Post> pitems = new ArrayList<>();
    SP_Adapter adapter;
    Result res;
    GridLayoutManager manager;
    /**
     * page is the last page requested; loader is 1 when idle and 0 while a request is outstanding,
     * which keeps scrolling from sending overlapping requests.
     */
    int page = 1, loader = 1;
    /**
     * Base64 form of query sent to the server; it stays empty until getData sends a request, so an
     * empty or blank query never enables paging.
     */
    String key = "";
    /**
     * Counts responses since the last ad row and is reset to 0 each time one is added.
     */
    int responses = 0;
    /**
     * This starts at 2 but onCreate sets it to 15, the value the ad insertion reads.
     */
    int lines_between_ads = 2;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Bundle extras = getIntent().getExtras();
        query = extras.getString("query");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(query);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // The header always sits at position 0, so results start at position 1.
        pitems.add(new Post().setTypeView(3));

        res = new Result() {
            @Override
            public void run(String result) {
                try {
                    JSONArray items = new JSONArray(result);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject obj = items.getJSONObject(i);
                        pitems.add(new Post(obj));
                    }

                    // With 15, every fifteenth response appends one ad row (type 2).
                    responses++;
                    if (responses == lines_between_ads) {
                        responses = 0;
                        pitems.add(new Post().setTypeView(2));
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so a reply that fails to parse still frees the loader
                // and the next scroll can request again.
                loader = 1;
            }
        };

        getData();

        RecyclerView items = findViewById(R.id.items);
        // The adapter shares pitems by reference, so rows appended in res appear after
        // notifyDataSetChanged.
        items.setAdapter(adapter = new SP_Adapter(this, pitems, false, false));

        lines_between_ads=15;

        // Three columns; getSpanSize below decides how many of them each row takes.
        manager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header (type 3) and ad rows (type 2) span all 3 columns, results take one.
                return pitems.get(position).typeView > 1 ? 3 : 1;
            }
        });
        items.setLayoutManager(manager);

        items.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item becomes visible; the first layout reports a
                // scroll too, so only a query that getData has sent (key set) is paged
                if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1 && loader == 1 && !key.isEmpty()) {
                    loader = 0;
                    // Paging continues from the last page requested: after page 1, the first time
                    // the bottom is reached requests page 2.
                    page++;
                    Connector con = new Connector();
                    con.Start(SearchActivity.this, "task=search&key=" + key + "&page=" + page, res);
                }
            }
        });
    }

    /**
     * Shown when no network is found; the positive button calls getData again and the negative one
     * only closes the dialog.
     */
    public void showDialogNetwork() {
        AlertDialog.Builder alertBox;

        // The themed builder is used only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertBox = new AlertDialog.Builder(this, R.style.ThemeDialog);
        else
            alertBox = new AlertDialog.Builder(this);

        alertBox.setMessage("مشکل در اتصال به اینترنت!");

        alertBox.setPositiveButton("امتحان مجدد", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getData();
            }
        });
        alertBox.setNegativeButton("لغو", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertBox.show();
    }

    public void getData() {
        if (Utils.isNetworkAvailable(this)) {
            if (!query.trim().isEmpty()) {
                // NO_WRAP keeps the encoding on one line so it fits in the request string; for
                // example "abc" becomes "YWJj" and the request reads
                // "task=search&key=YWJj&page=1".
                key = Base64.encodeToString(query.getBytes(), Base64.NO_WRAP);
                page = 1;
                // Marks a request as in flight until res sets it back to 1.
                loader = 0;
                Connector con = new Connector();
                con.Start(this, "task=search&key=" + key + "&page=1", res);
            }
        } else
            showDialogNetwork();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in onCreate acts as Back.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
