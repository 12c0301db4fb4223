/*
 * Adds an analysis panel showing the bean's jiedu under the poem that the parent screen sets up.
 * The parent's onCreate has already read bean, so it can be used here.
 */
package com.melderen.gushici;

import android.os.Bundle;

import com.melderen.gushici.fragment.AnalysisFragment;

/**
 * The single detail plus the analysis below the poem.
 */
public class DetailActivity extends DetailSingleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the panel it added before, so adding it
        // again would stack a second panel.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.analysisContainer, AnalysisFragment.newInstance(bean.getJiedu())).commit();
        }
    }
}
