/*
 * Robolectric tests of the main screen on a fresh app. They cover the first start, which copies
 * the shipped database behind a progress dialog, the daily list and its refresh, opening rows from
 * each tab, and read dimming after a return to the list. Data is arranged through DBManager
 * directly. Tabs are reloaded with AppTestSupport.showTab so each check sees what the database
 * holds at that moment.
 */
package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBHelper;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.fragment.DailyPoemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A copied file over 10000 bytes and a dialog that exists but is no longer showing indicate
     * that the handler received both message 0 and message 1. The daily list must hold exactly 20
     * rows.
     */
    @Test
    public void firstStartCopiesTheDatabaseAndShowsTheDailyList() throws Exception {
        MainActivity activity = AppTestSupport.startMain().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DailyPoemListFragment);
        assertTrue(activity.getDatabasePath(DBHelper.DB_NAME).length() > 10000);
        // The latest dialog is the ProgressDialog from message 0, and message 1 must have
        // dismissed it by now.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(20, listView.getAdapter().getCount());
        assertTrue(listView.getChildCount() > 0);
        // Rereads the row by id, so the check is on the stored analysis, which must begin with a
        // Han character.
        PoemBean first = DBManager.getOnePoemByID(activity, ((PoemBean) listView.getAdapter().getItem(0)).getId());
        assertTrue(first.getJiedu().matches("\\p{IsHan}.*"));
    }

    @Test
    public void dailyListRefreshesAndATappedRowOpensTheDetailAsRead() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        MainActivity main = controller.get();
        ListView listView = main.findViewById(R.id.listView);
        List<Integer> before = ids(listView.getAdapter());

        main.findViewById(R.id.refreshButton).performClick();
        // Waits for any change in the id order, assuming a refresh yields a different order or
        // set.
        AppTestSupport.waitFor(() -> !ids(listView.getAdapter()).equals(before));
        ListAdapter adapter = listView.getAdapter();
        PoemBean row = (PoemBean) adapter.getItem(0);
        Activity detail = AppTestSupport.openRow(main, listView, 0);

        assertTrue(detail instanceof DetailActivity);
        PoemBean bean = (PoemBean) detail.getIntent().getSerializableExtra("bean");
        assertEquals(row.getId(), bean.getId());
        assertFalse(bean.getJiedu().isEmpty());
        // Opening a row must store it as read.
        assertTrue(DBManager.getReadState(main, row.getId()));
        // Back on the list, the same adapter is refreshed in place with the read state stored meanwhile.
        DBManager.updateRead(main, ((PoemBean) adapter.getItem(1)).getId());
        // A pause followed by a resume stands in for returning to the list. The reload on resume
        // must pick up row 1's new read state.
        controller.pause().resume();
        // 0.5 is the alpha PoemAdapter gives a read row.
        AppTestSupport.waitFor(() -> listView.getChildAt(1).getAlpha() == 0.5f);
        assertSame(adapter, listView.getAdapter());
        assertEquals(0.5f, listView.getChildAt(0).getAlpha(), 0f);
    }

    @Test
    public void collectedPoemsListShowsTheHintUntilAPoemIsCollected() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        // Collects poem id 5 in the database, and the collected tab must then list it with this
        // title.
        ListView listView = showCollected(main, R.id.tabCollectArticle, () -> DBManager.updateCollect(main, 5, 1), "鹿柴");
        assertTrue(AppTestSupport.openRow(main, listView, 0) instanceof DetailActivity);
    }

    @Test
    public void collectedAuthorsListOpensAnEntryWithoutAnalysisInTheSingleDetail() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        // The first entry for this name is an author entry without analysis, so its row must open
        // DetailSingleActivity.
        int id = DBManager.getListByAuth(main, "王安石").get(0).getId();
        ListView listView = showCollected(main, R.id.tabCollectAuthor, () -> DBManager.updateCollectAuthor(main, id, 1), "王安石");
        Activity detail = AppTestSupport.openRow(main, listView, 0);
        assertEquals(DetailSingleActivity.class, detail.getClass());
        // The single detail adds no analysis panel, so the view lookup finds nothing.
        assertNull(detail.findViewById(R.id.analysisText));
    }

    /** The tab shows the hint while nothing is collected, then the entry that collect adds. */
    private static ListView showCollected(MainActivity main, int tabId, Runnable collect, String title) {
        // Before collecting, the tab has no rows and shows the hint.
        assertEquals(0, AppTestSupport.showTab(main, tabId).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noCollectHintText).getVisibility());
        collect.run();
        // Shown again so the tab reloads its list from the database after the collect.
        AppTestSupport.showTab(main, tabId);
        ListView listView = AppTestSupport.waitForRows(main);
        assertEquals(View.GONE, main.findViewById(R.id.noCollectHintText).getVisibility());
        assertEquals(title, ((PoemBean) listView.getAdapter().getItem(0)).getTitle());
        return listView;
    }

    /**
     * Ids in row order, so a refresh that only reorders the same poems also counts as a change.
     */
    private static List<Integer> ids(ListAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((PoemBean) adapter.getItem(i)).getId());
        return ids;
    }
}
