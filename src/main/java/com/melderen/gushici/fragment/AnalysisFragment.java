/*
 * Shows one block of analysis text, passed in as an argument, after cutting trailing boilerplate
 * from it. newInstance stores the text in the arguments, and onCreate reads it back into detail.
 * onCreateView cleans the text and puts it in the view, and checkReadMode applies the saved font
 * size and day or night color whenever the base class calls it.
 */
package com.melderen.gushici.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melderen.gushici.R;

public class AnalysisFragment extends BaseFragment {

    private TextView analysisText;
    private String detail;

    /**
     * Keeps the text in the arguments bundle under "detail", the key onCreate reads, so it
     * survives the fragment being recreated.
     */
    public static Fragment newInstance(String string) {
        AnalysisFragment fragment = new AnalysisFragment();
        Bundle args = new Bundle();
        args.putString("detail", string);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail = getArguments().getString("detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem_analysis, container, false);
        // Each cut keeps only the text before the first marker, and only when "返回▲" is also
        // present. A cut that removes that marker stops the later cuts from firing.
        if(detail.contains("參考資料：") && detail.contains("返回▲"))
            detail = detail.substring(0,detail.indexOf("參考資料："));
        if(detail.contains("本頁內容整理自網") && detail.contains("返回▲"))
            detail = detail.substring(0,detail.indexOf("本頁內容整理自網"));
        if(detail.contains("本站免費發佈僅供學習參考，其觀點不代表本站立場。") && detail.contains("返回▲"))
            detail = detail.substring(0,detail.indexOf("本站免費發佈僅供學習參考，其觀點不代表本站立場。"));
        if(detail.contains("作者：佚名"))
            detail = detail.replace("作者：佚名","");
        detail = detail.replaceAll("service@gushiwen.org","support@app.example").trim();
        analysisText = view.findViewById(R.id.analysisText);
        analysisText.setText(detail);
        return view;
    }

    @Override
    protected void checkReadMode() {
        super.checkReadMode();
        try {
            // Exceptions are printed and ignored, for example analysisText still being null when a
            // broadcast arrives before the view exists.
            analysisText.setTextSize(mySPEdit.getFontSize());
            if (mySPEdit.getIsDayMode()) {
                analysisText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                analysisText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
