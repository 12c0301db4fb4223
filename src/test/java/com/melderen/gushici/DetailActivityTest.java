/*
 * Robolectric tests that drive the detail screens from the real main list. They cover what the
 * poem and analysis panels show, collect toggling and its effect on the collected tabs, the author
 * link, the per-character dictionary lookup and the reading controls. Each test starts a fresh app
 * through AppTestSupport.startMain and taps a list row. It then builds whichever activity the tap
 * asked for from the recorded intent, because Robolectric only records started activities.
 */
package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.MySPEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * First checks that each field shows the bean's value as stored. Then it feeds crafted
     * analysis texts through a fresh DetailActivity and checks which trailing notices and which
     * leading credit the analysis view strips, and which inline contact it replaces.
     */
    @Test
    public void detailShowsThePoemAndItsAnalysisTrimmedOfBoilerplate() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        Activity detail = AppTestSupport.openRow(main, main.findViewById(R.id.listView), 0);
        PoemBean bean = (PoemBean) detail.getIntent().getSerializableExtra("bean");

        assertEquals(bean.getTitle(), text(detail, R.id.titleText));
        assertEquals(bean.getGushi(), text(detail, R.id.gushiText));
        TextView fanyi = detail.findViewById(R.id.fanyiText);
        assertEquals(bean.getFanyi(), fanyi.getText().toString());
        // An empty translation must hide its view. This requires a non-null fanyi on the first
        // row.
        assertEquals(bean.getFanyi().isEmpty() ? View.GONE : View.VISIBLE, fanyi.getVisibility());
        assertEquals(bean.getJiedu(), text(detail, R.id.analysisText));
        // Each pair holds a raw jiedu and the text the analysis view must show for it. The first
        // three lose their trailing notice and its marker; the last loses its leading credit, and
        // its contact is swapped.
        String[][] cases = {
                {"正文參考資料：某书 返回▲", "正文"},
                {"正文本頁內容整理自網絡 返回▲", "正文"},
                {"正文本站免費發佈僅供學習參考，其觀點不代表本站立場。返回▲", "正文"},
                {"作者：佚名正文 service@gushiwen.org", "正文 support@app.example"},
        };
        for (String[] c : cases) {
            bean.setJiedu(c[0]);
            // Each case needs a new activity, because the analysis panel receives jiedu only when
            // onCreate builds it.
            Intent intent = new Intent(main, DetailActivity.class).putExtra("bean", bean);
            assertEquals(c[1], text(Robolectric.buildActivity(DetailActivity.class, intent).setup().get(), R.id.analysisText));
        }
    }

    /**
     * The collect tap writes straight to the database, so the collected tab, reloaded after the
     * tap, lists the poem first. The second tap clears the collection, and the reloaded tab is
     * empty.
     */
    @Test
    public void collectingFromTheDetailPutsThePoemInTheCollectedListAndASecondTapTakesItOut() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        Activity detail = AppTestSupport.openRow(main, main.findViewById(R.id.listView), 0);
        // Read before the tap; the collected row is matched by this id.
        int id = ((PoemBean) detail.getIntent().getSerializableExtra("bean")).getId();
        TextView collect = detail.findViewById(R.id.collectButton);
        assertEquals(main.getString(R.string.collect), collect.getText().toString());

        collect.performClick();
        assertEquals(main.getString(R.string.collected), collect.getText().toString());
        AppTestSupport.showTab(main, R.id.tabCollectArticle);
        ListView collected = AppTestSupport.waitForRows(main);
        assertEquals(id, ((PoemBean) collected.getAdapter().getItem(0)).getId());

        collect.performClick();
        assertEquals(main.getString(R.string.collect), collect.getText().toString());
        // showTab waits for an adapter rather than for rows, which is what lets an empty list be
        // checked.
        assertEquals(0, AppTestSupport.showTab(main, R.id.tabCollectArticle).getAdapter().getCount());
    }

    /**
     * Finds a daily poem by one of a few authors that have entries, opens it, and follows the
     * author link. The entry must open in DetailActivity, which means it has analysis. Collecting
     * it there must put it first on the author tab.
     */
    @Test
    public void tappingTheAuthorOpensTheAuthorsEntryWhichCanBeCollected() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        ListView listView = main.findViewById(R.id.listView);
        int position = 0;
        // Assumes the daily list holds a poem by one of these authors; otherwise position runs
        // past the last row.
        while (!Arrays.asList("李白", "杜甫", "王维", "苏轼").contains(((PoemBean) listView.getAdapter().getItem(position)).getZuozhe())) {
            position++;
        }
        String author = ((PoemBean) listView.getAdapter().getItem(position)).getZuozhe();
        Activity detail = AppTestSupport.openRow(main, listView, position);

        detail.findViewById(R.id.authorText).performClick();
        // The author link only records the start, so openStarted builds the activity from that
        // intent.
        Activity entry = AppTestSupport.openStarted(detail);
        assertEquals(DetailActivity.class, entry.getClass());
        // An author entry's title is the author's name.
        assertEquals(author, text(entry, R.id.titleText));
        entry.findViewById(R.id.collectButton).performClick();
        AppTestSupport.showTab(main, R.id.tabCollectAuthor);
        ListView authors = AppTestSupport.waitForRows(main);
        assertEquals(author, ((PoemBean) authors.getAdapter().getItem(0)).getTitle());
    }

    /**
     * The first character carries a link and the Chinese comma does not. A tap starts the
     * dictionary app's activity with the character as its extra. With activity checks on, the same
     * tap finds no such app and offers an install dialog. With no market app either, that dialog's
     * positive button ends in the no-market toast.
     */
    @Test
    public void tappingACharacterOffersTheDictionaryInstallOrLooksTheCharacterUp() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        Activity detail = AppTestSupport.openRow(main, main.findViewById(R.id.listView), 0);
        TextView gushi = detail.findViewById(R.id.gushiText);
        Spanned text = (Spanned) gushi.getText();
        int comma = text.toString().indexOf('，');
        // The comma falls inside no span.
        assertEquals(0, text.getSpans(comma, comma + 1, ClickableSpan.class).length);
        // Assumes the text starts with a character that gets a span.
        ClickableSpan first = text.getSpans(0, 1, ClickableSpan.class)[0];

        first.onClick(gushi);
        Intent lookup = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.melderen.zidian.DetailHanZiActivity", lookup.getComponent().getClassName());
        assertEquals(text.subSequence(0, 1).toString(), lookup.getStringExtra("bean"));

        // Without the dictionary app and without a market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity fails when no installed activity resolves the
        // intent, so this tap takes the path where the dictionary app is absent.
        first.onClick(gushi);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(0);
        assertEquals(main.getString(R.string.toast_nomarket), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The expectations imply a fresh app starts in night mode at size 22: one bigger tap gives 24,
     * and the analysis text starts gray.
     */
    @Test
    public void readingControlsSaveTheModeAndRestyleTheOpenTexts() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        Activity detail = AppTestSupport.openRow(main, main.findViewById(R.id.listView), 0);
        TextView gushi = detail.findViewById(R.id.gushiText);
        TextView analysis = detail.findViewById(R.id.analysisText);
        MySPEdit settings = MySPEdit.getInstance(detail);

        detail.findViewById(R.id.fontBiggerButton).performClick();
        // idle runs the queued main-looper work so the broadcast's effect is visible before the
        // views are read.
        AppTestSupport.idle(0);
        assertEquals(24, settings.getFontSize());
        // getTextSize returns pixels, so 24 sp equals 24 here only because the test display's
        // scale is 1.
        assertEquals(24f, gushi.getTextSize(), 0f);
        assertEquals(24f, analysis.getTextSize(), 0f);

        int black = ContextCompat.getColor(detail, R.color.black);
        int gray = ContextCompat.getColor(detail, R.color.gray_text_color);
        assertEquals(gray, analysis.getCurrentTextColor());
        detail.findViewById(R.id.dayNightButton).performClick();
        AppTestSupport.idle(0);
        assertTrue(settings.getIsDayMode());
        assertEquals(black, analysis.getCurrentTextColor());
        assertEquals(black, gushi.getCurrentTextColor());
        // DetailSingleActivity sets the white background on detailRoot directly, not through the
        // broadcast.
        assertEquals(ContextCompat.getColor(detail, R.color.white),
                ((ColorDrawable) detail.findViewById(R.id.detailRoot).getBackground()).getColor());
        // A second toggle returns to night mode and gray text.
        detail.findViewById(R.id.dayNightButton).performClick();
        AppTestSupport.idle(0);
        assertEquals(gray, gushi.getCurrentTextColor());
    }

    /**
     * toString drops the spans, so the linked gushi text compares equal to the bean's plain
     * string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
