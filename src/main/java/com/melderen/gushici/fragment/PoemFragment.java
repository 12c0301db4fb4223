/*
 * Renders one PoemBean from its arguments: the title, the author line, the text with each
 * character as a dictionary link, and the translation, which is hidden when empty. Tapping the
 * author line looks up that author's entries and opens the first one. The entry opens in
 * DetailActivity when it has analysis and in DetailSingleActivity otherwise. The title, text and
 * translation views are kept in texts so that checkReadMode can restyle their size and color when
 * the reading mode changes.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melderen.gushici.DetailActivity;
import com.melderen.gushici.DetailSingleActivity;
import com.melderen.gushici.R;
import com.melderen.gushici.adapter.PoemAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import java.util.ArrayList;

/**
 * Shows one poem or author entry: title, dynasty and author, the text, and the translation where
 * there is one. Each character of the text looks itself up in the dictionary app; the author line
 * opens the author's entry.
 */
public class PoemFragment extends BaseFragment {

    private PoemBean bean;
    /**
     * Null until onCreateView runs; checkReadMode relies on this to skip restyling.
     */
    private TextView[] texts;

    /**
     * The bean goes through the arguments so the fragment manager can rebuild the fragment with it
     * after recreation.
     */
    public static Fragment newInstance(PoemBean bean) {
        PoemFragment fragment = new PoemFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that newInstance sets; a fragment created any other way fails
        // here.
        bean = (PoemBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem, container, false);
        TextView titleText = view.findViewById(R.id.titleText);
        titleText.setText(bean.getTitle());
        TextView authorText = view.findViewById(R.id.authorText);
        authorText.setText(PoemAdapter.authorLine(bean));
        // Author entries have a null zuozhe and get no link, since there is no author to open.
        if (bean.getZuozhe() != null) {
            authorText.setOnClickListener(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAuthor();
                }
            }));
        }
        TextView gushiText = view.findViewById(R.id.gushiText);
        gushiText.setText(dictText(bean.getGushi()));
        // Without LinkMovementMethod, taps on the spans in gushiText would not reach their click
        // handlers.
        gushiText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView fanyiText = view.findViewById(R.id.fanyiText);
        fanyiText.setText(bean.getFanyi());
        // A null translation and an empty one both hide the view.
        fanyiText.setVisibility(TextUtils.isEmpty(bean.getFanyi()) ? View.GONE : View.VISIBLE);
        // The author line is left out, so it keeps its own size and color when the reading mode
        // changes.
        texts = new TextView[]{titleText, gushiText, fanyiText};
        return view;
    }

    /** Every character but punctuation and white space opens the dictionary on a tap. */
    private SpannableString dictText(String text) {
        // A null text becomes an empty string, which gets no links.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (int i = 0; i < spannable.length(); i++) {
            // The final copy is captured by each listener, so every span looks up its own
            // character. For example, two characters, a Chinese comma and one more character give
            // spans at offsets 0, 1 and 3 only.
            final char c = spannable.charAt(i);
            if (isChinesePunctuation(c) || Character.isWhitespace(c)) continue;
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDict(String.valueOf(c));
                }
            }), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Opens the author's first entry, in the screen that the lists would open for it. */
    private void openAuthor() {
        ArrayList<PoemBean> authors = DBManager.getListByAuth(getActivity(), bean.getZuozhe());
        // With no matching entry, the tap does nothing.
        if (authors == null || authors.isEmpty()) return;
        PoemBean author = authors.get(0);
        // A jiedu that is blank after trimming opens the screen without the analysis panel.
        // getJiedu must not be null here, because trim is called on it.
        Intent intent = new Intent(getActivity(), TextUtils.isEmpty(author.getJiedu().trim())
                ? DetailSingleActivity.class : DetailActivity.class);
        intent.putExtra("bean", author);
        startActivity(intent);
    }

    @Override
    protected void checkReadMode() {
        super.checkReadMode();
        // Like AnalysisFragment's; the broadcast may come before the view exists.
        if (texts == null) return;
        // Black by day and gray by night. setTextSize(float) treats the stored size as sp.
        int color = ContextCompat.getColor(getActivity(), mySPEdit.getIsDayMode() ? R.color.black : R.color.gray_text_color);
        for (TextView text : texts) {
            text.setTextSize(mySPEdit.getFontSize());
            text.setTextColor(color);
        }
    }
}
