package com.melderen.gushici;

import android.widget.ListAdapter;

import com.melderen.gushici.adapter.PoemAdapter;
import com.melderen.gushici.bean.PoemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints the daily list it shows (see README). Its name keeps
 * it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.startMain().get();
        ListAdapter adapter = AppTestSupport.waitForRows(activity).getAdapter();
        System.out.println(activity.getTitle() + " · " + activity.getString(R.string.tab_daily));
        for (int i = 0; i < adapter.getCount(); i++) {
            PoemBean bean = (PoemBean) adapter.getItem(i);
            System.out.println((i + 1) + ". " + bean.getTitle() + "  " + PoemAdapter.authorLine(bean));
            System.out.println("   " + bean.getGushi().replace('\n', ' '));
        }
    }
}
