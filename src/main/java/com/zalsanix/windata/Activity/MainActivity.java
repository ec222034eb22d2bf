/*
 * Builds the home screen. The toolbar shows whatever "apptitle" preference is stored, and any
 * editor action in the search field starts SearchActivity with the typed text as its "query"
 * extra, using the enter/exit animations. The base context is wrapped by ViewPump before the
 * layout is inflated, so ViewPump can take part in building the views.
 */
package com.zalsanix.windata.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalsanix.windata.Provider.PrefManager;
import com.zalsanix.windata.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Main screen: titled with the stored "apptitle"; submitting the search field opens SearchActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction while newer ones are forced right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // PrefManager returns "" for a missing key, so the toolbar stays blank until the settings
        // have been stored.
        toolbar.setTitle(new PrefManager(this).getString("apptitle"));

        EditText search = findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for every action id, blank text included, and passes the text
                // untrimmed.
                startActivity(new Intent(MainActivity.this, SearchActivity.class).putExtra("query", v.getText().toString()));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Returning true consumes the action so the keyboard does not act on it again.
                return true;
            }
        });
    }
}
