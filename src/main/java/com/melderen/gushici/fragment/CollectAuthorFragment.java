/*
 * Shows the list DBManager.getListByCollectAuthor returns and reloads it on each resume. Loading
 * follows the collected-poem list: the query runs on an io thread, the adapter is built on the
 * main thread, and a hint appears for an empty or failed result. A tap looks the entry up with
 * getOneAuthByID, chooses a detail screen by its getJiedu text and marks the id read.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.gushici.DetailActivity;
import com.melderen.gushici.DetailSingleActivity;
import com.melderen.gushici.R;
import com.melderen.gushici.adapter.PoemAdapter;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CollectAuthorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Never null once a load has finished, since empty and failed results store a new empty list.
     */
    private ArrayList<PoemBean> list;
    private TextView noCollectHintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_author, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        noCollectHintText = view.findViewById(R.id.noCollectHintText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume, so checkReadMode has already been called before the list
        // reloads.
        getDbData();
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PoemBean>> emitter)  {
                // A null result is not passed on as a value. RxJava 2 turns it into an error, and
                // onError maps that back to the empty-list hint.
                emitter.onNext(DBManager.getListByCollectAuthor(getActivity()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<PoemBean>>bindToLifecycle())
                .subscribe(new Observer<ArrayList<PoemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<PoemBean> list) {
                        CollectAuthorFragment.this.list = list;
                        if (CollectAuthorFragment.this.list == null || CollectAuthorFragment.this.list.size() == 0) {
                            noCollectHintText.setVisibility(View.VISIBLE);
                            CollectAuthorFragment.this.list = new ArrayList<>();
                        } else {
                            noCollectHintText.setVisibility(View.GONE);
                        }
                        // A fresh adapter is built on each load, so the list shown matches the
                        // latest query.
                        PoemAdapter adapter = new PoemAdapter(getActivity(), CollectAuthorFragment.this.list);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query shows the hint, as an empty result does.
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent mIntent;
        // The lookup uses getOneAuthByID, not the poem lookup. A getJiedu text that trims to empty
        // chooses DetailSingleActivity; otherwise DetailActivity is used.
        if(TextUtils.isEmpty(DBManager.getOneAuthByID(getActivity(), list.get(i).getId()).getJiedu().trim())) {
            mIntent = new Intent(getActivity(), DetailSingleActivity.class);
        }else {
            mIntent = new Intent(getActivity(), DetailActivity.class);
        }
        Bundle b = new Bundle();
        b.putSerializable("bean",DBManager.getOneAuthByID(getActivity(), list.get(i).getId()));
        mIntent.putExtras(b);
        getActivity().startActivity(mIntent);
        // Marks the id read with updateRead and mirrors the flag on the list item, so the row
        // agrees until the next reload.
        DBManager.updateRead(getActivity(), list.get(i).getId());
        list.get(i).setRead(true);
    }
}
