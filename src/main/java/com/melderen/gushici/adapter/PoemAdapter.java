package com.melderen.gushici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melderen.gushici.R;
import com.melderen.gushici.bean.PoemBean;

import java.util.ArrayList;

/**
 * Rows of poems or author entries: the title, the dynasty and author where set, and the text. Rows
 * already read are dimmed.
 */
public class PoemAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PoemBean> list;

    public PoemAdapter(Context context, ArrayList<PoemBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in a new list and redraws the rows, keeping the scroll position.
     */
    public void refreshData(ArrayList<PoemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PoemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poem, parent, false);
        }
        PoemBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.titleText)).setText(bean.getTitle());
        TextView authorText = convertView.findViewById(R.id.authorText);
        String author = authorLine(bean);
        authorText.setText(author);
        authorText.setVisibility(author.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.gushiText)).setText(bean.getGushi());
        convertView.setAlpha(bean.isRead() ? 0.5f : 1f);
        return convertView;
    }

    /**
     * "[唐] 李白", or only the part that is set; empty for an author entry.
     */
    public static String authorLine(PoemBean bean) {
        String line = TextUtils.isEmpty(bean.getChaodai()) ? "" : "[" + bean.getChaodai() + "] ";
        return (TextUtils.isEmpty(bean.getZuozhe()) ? line : line + bean.getZuozhe()).trim();
    }
}
