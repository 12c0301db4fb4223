package com.melderen.gushici;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melderen.gushici.fragment.CollectArticleFragment;
import com.melderen.gushici.fragment.CollectAuthorFragment;
import com.melderen.gushici.fragment.DailyPoemListFragment;

/**
 * Shows one of the three lists at a time, chosen by the tab buttons; the daily list comes first.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /** DBHelper sends 0 before it copies the shipped database and 1 after it. */
    public static Handler handler;
    /** Shared by every DBManager query, opened on first use. */
    public static SQLiteDatabase sqliteDatabase;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any fragment queries, as the first query may copy the database.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    progressDialog = ProgressDialog.show(MainActivity.this, null, getString(R.string.init_data));
                } else if (msg.what == 1 && progressDialog != null) {
                    progressDialog.dismiss();
                }
                return true;
            }
        });
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabDaily).setOnClickListener(this);
        findViewById(R.id.tabCollectArticle).setOnClickListener(this);
        findViewById(R.id.tabCollectAuthor).setOnClickListener(this);
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.tabDaily));
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        if (view.getId() == R.id.tabCollectArticle) {
            fragment = new CollectArticleFragment();
        } else if (view.getId() == R.id.tabCollectAuthor) {
            fragment = new CollectAuthorFragment();
        } else {
            fragment = new DailyPoemListFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
