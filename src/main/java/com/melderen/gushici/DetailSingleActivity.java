/*
 * Shows one poem or author entry taken from the intent, with a collect toggle and reading controls
 * for font size and day or night mode. onCreate reads the bean, wires the four buttons to onClick,
 * paints the collect label and background from the current state, then adds the PoemFragment on a
 * fresh start only. A collect tap writes to the database and mirrors the new state into the bean's
 * reserved field. A reading change is saved through MySPEdit and announced with a broadcast.
 */
package com.melderen.gushici;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.fragment.PoemFragment;

/**
 * Shows the poem or author entry from the extra "bean", with controls to collect it and to change
 * the reading mode.
 */
public class DetailSingleActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Protected so DetailActivity can read the analysis from it after super.onCreate. It is also
     * the copy whose reserved value each collect tap rewrites.
     */
    protected PoemBean bean;
    private MySPEdit mySPEdit;
    private Button collectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Every later step dereferences bean, so the intent must carry a PoemBean under this key.
        bean = (PoemBean) getIntent().getSerializableExtra("bean");
        mySPEdit = MySPEdit.getInstance(this);
        collectButton = findViewById(R.id.collectButton);
        collectButton.setOnClickListener(this);
        findViewById(R.id.fontBiggerButton).setOnClickListener(this);
        findViewById(R.id.fontSmallerButton).setOnClickListener(this);
        findViewById(R.id.dayNightButton).setOnClickListener(this);
        // Both must run after collectButton and the root view are available, since they write into
        // them.
        showCollectState();
        showReadMode();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.poemContainer, PoemFragment.newInstance(bean)).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.collectButton) {
            // Exactly "1" becomes 0, and anything else, including null, becomes 1.
            int isCollect = "1".equals(bean.getReserved()) ? 0 : 1;
            // An author entry has no zuozhe.
            if (bean.getZuozhe() == null) {
                DBManager.updateCollectAuthor(this, bean.getId(), isCollect);
            } else {
                DBManager.updateCollect(this, bean.getId(), isCollect);
            }
            // Kept in the bean so the label and the next tap see the new state without reading the
            // database again.
            bean.setReserved(String.valueOf(isCollect));
            showCollectState();
            return;
        }
        if (view.getId() == R.id.fontBiggerButton) {
            // Steps of 2 with no upper bound. The smaller button clamps at 12, so from 13 it goes
            // to 12 rather than 11.
            mySPEdit.setFontSize(mySPEdit.getFontSize() + 2);
        } else if (view.getId() == R.id.fontSmallerButton) {
            mySPEdit.setFontSize(Math.max(mySPEdit.getFontSize() - 2, 12));
        } else {
            mySPEdit.setIsDayMode(!mySPEdit.getIsDayMode());
        }
        showReadMode();
        // Sent after every reading change but never after collecting, which returns early above.
        sendBroadcast(new Intent("com.melderen.change.font.size"));
    }

    private void showCollectState() {
        collectButton.setText("1".equals(bean.getReserved()) ? R.string.collected : R.string.collect);
    }

    private void showReadMode() {
        findViewById(R.id.detailRoot).setBackgroundColor(ContextCompat.getColor(this,
                mySPEdit.getIsDayMode() ? R.color.white : R.color.night_background));
    }
}
