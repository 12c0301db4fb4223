/*
 * Shared base for the poem fragments: it holds the preference helper, listens for a font-size
 * broadcast, and offers a dictionary lookup, a punctuation test and a link-style span. onCreate
 * registers a receiver on the host activity and onDestroy unregisters it. Both onResume and that
 * broadcast call checkReadMode, which subclasses override to restyle their text.
 */
package com.melderen.gushici.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melderen.gushici.R;
import com.melderen.gushici.db.MySPEdit;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {
    /**
     * Set in onCreate, so subclasses can read it from onCreateView onward.
     */
    protected MySPEdit mySPEdit;
    private Receiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySPEdit = MySPEdit.getInstance(getActivity());
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melderen.change.font.size");
        // Registered on the activity, not the fragment, so onDestroy must unregister it.
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkReadMode();
    }

    /**
     * Empty hook where subclasses apply font size and colors. It can run before their views exist.
     */
    protected void checkReadMode() {
    }

    private class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melderen.change.font.size".equals(intent.getAction())) {
                checkReadMode();
            }
        }
    }

    /**
     * Opens the named activity of a separate dictionary app, with the text under "bean". If that
     * app is missing, startActivity throws and the install prompt is shown instead.
     */
    protected void showDict(String str) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.melderen.zidian", "com.melderen.zidian.DetailHanZiActivity");
            Bundle bundle = new Bundle();
            bundle.putString("bean", str);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            showDownloadDictDialog();
        }
    }

    private void showDownloadDictDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(R.string.install_dict_hint)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goMarcketForDict();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(true).show();
    }

    /**
     * The market URI needs an app store to handle it. Without one, startActivity throws and a
     * different toast is shown.
     */
    private void goMarcketForDict() {
        try {
            Uri uri = Uri.parse("market://details?id=com.melderen.zidian");//跳转应用市场
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(marketIntent);
            Toast.makeText(getActivity(), R.string.toast_txt, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.toast_nomarket, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * True when c lies in one of four Unicode punctuation or form blocks. The full-width comma '，'
     * (U+FF0C) is in the halfwidth and fullwidth forms block and passes, while the ASCII ',' is in
     * Basic Latin and fails.
     */
    protected boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }

    /**
     * Serves both as a text span and as a view click listener, and routes either click to the
     * wrapped listener. The span is drawn in the blue color resource, without an underline.
     */
    protected class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(),R.color.blue_color));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Setting receiver to null after unregistering stops a second onDestroy from
            // unregistering twice. The catch covers an activity that is already gone.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
