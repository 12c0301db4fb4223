/*
 * Exercises DBManager's static lookups and state updates under Robolectric, against the poem
 * database that starting MainActivity installs. Each test first starts the activity, so a context
 * and the shared MainActivity.sqliteDatabase exist before any query. Lookups that match nothing
 * return an empty list. A blank or empty key returns null instead.
 */
package com.melderen.gushici.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melderen.gushici.AppTestSupport;
import com.melderen.gushici.MainActivity;
import com.melderen.gushici.bean.PoemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The calls that callers make, on the shipped database as the first start installs it. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private MainActivity ctx;

    @Before
    public void start() throws Exception {
        // startMain hands back a holder whose get() gives the running activity. Repeating this
        // before every test gives each test a freshly started app.
        ctx = AppTestSupport.startMain().get();
    }

    @Test
    public void searchesByKeywordTagAndDynasty() {
        ArrayList<PoemBean> moon = DBManager.getListBySearchKey(ctx, "明月");
        assertFalse(moon.isEmpty());
        for (PoemBean bean : moon) {
            // The key may sit in the title, the author or the text, since the check joins all
            // three.
            assertTrue((bean.getTitle() + bean.getZuozhe() + bean.getGushi()).contains("明月"));
        }
        // Texts over 50 characters are cut with an ellipsis.
        PoemBean chunwang = DBManager.getListBySearchKey(ctx, "春望").get(0);
        // 50 kept characters plus the one-character ellipsis make 51.
        assertEquals(51, chunwang.getGushi().length());
        assertTrue(chunwang.getGushi().endsWith("…"));
        assertNull(DBManager.getListBySearchKey(ctx, " "));

        ArrayList<PoemBean> farewell = DBManager.getListByTag(ctx, "送别");
        assertEquals(4, farewell.size());
        // A prefix of an existing tag finds nothing, so tags match whole, not as substrings.
        assertTrue(DBManager.getListByTag(ctx, "送").isEmpty());
        assertNull(DBManager.getListByTag(ctx, ""));

        ArrayList<PoemBean> song = DBManager.getPoemList(ctx, "宋");
        assertEquals(8, song.size());
        for (PoemBean bean : song) assertEquals("宋", bean.getChaodai());
        assertTrue(DBManager.getPoemList(ctx, "汉").isEmpty());
    }

    @Test
    public void readsOnePoemOrAuthorByIdWithDecodedTexts() {
        PoemBean poem = DBManager.getOnePoemByID(ctx, 1);
        assertEquals("静夜思", poem.getTitle());
        assertEquals("李白", poem.getZuozhe());
        assertTrue(poem.getFanyi().startsWith("床前洒满明亮的月光"));
        assertTrue(poem.getJiedu().startsWith("诗人客居他乡"));
        assertNull(DBManager.getOnePoemByID(ctx, 999));

        PoemBean author = DBManager.getListByAuth(ctx, "李白").get(0);
        // Author entries reuse PoemBean. The name is in the title, the author field stays null,
        // and the biography is in the analysis field.
        assertNull(author.getZuozhe());
        assertTrue(author.getJiedu().startsWith("诗风豪放"));
        assertEquals("李白", DBManager.getOneAuthByID(ctx, author.getId()).getTitle());
        assertTrue(DBManager.getListByAuth(ctx, "李").isEmpty());
        assertNull(DBManager.getListByAuth(ctx, ""));
        assertNull(DBManager.getOneAuthByID(ctx, 999));
    }

    @Test
    public void readAndCollectStateAreStoredById() {
        assertFalse(DBManager.getReadState(ctx, 3));
        DBManager.updateRead(ctx, 3);
        assertTrue(DBManager.getReadState(ctx, 3));

        // Collect state is a string flag, "0" until set. An unknown id gives "" rather than null.
        assertEquals("0", DBManager.getCollectState(ctx, 3));
        DBManager.updateCollect(ctx, 3, 1);
        assertEquals("1", DBManager.getCollectState(ctx, 3));
        assertEquals("", DBManager.getCollectState(ctx, 999));
        assertFalse(DBManager.getReadState(ctx, 999));
    }

    @Test
    public void firstQueryOfAFreshInstallReadsTheCopiedDatabase() {
        // As on a first start whose first query is not the daily list's, which reopens on failure.
        MainActivity.sqliteDatabase.close();
        MainActivity.sqliteDatabase = null;
        ctx.deleteDatabase(DBHelper.DB_NAME);
        assertFalse(DBManager.getReadState(ctx, 1));
    }

    @Test
    public void dailyListHoldsOnlyPoemsWithAnalysis() {
        // Five rounds draw several daily lists. Each must hold 20 poems, and each poem read back
        // by id must have a non-empty analysis.
        for (int i = 0; i < 5; i++) {
            ArrayList<PoemBean> daily = DBManager.getDailyList(ctx, null);
            assertEquals(20, daily.size());
            for (PoemBean bean : daily) {
                assertFalse(DBManager.getOnePoemByID(ctx, bean.getId()).getJiedu().isEmpty());
            }
        }
    }
}
