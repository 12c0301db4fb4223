package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBHelper;
import com.melderen.gushici.fragment.DailyPoemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartCopiesTheDatabaseAndShowsTheDailyList() throws Exception {
        MainActivity activity = AppTestSupport.startMain();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DailyPoemListFragment);
        assertTrue(activity.getDatabasePath(DBHelper.DB_NAME).length() > 10000);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(20, listView.getAdapter().getCount());
        assertTrue(listView.getChildCount() > 0);
    }
}
