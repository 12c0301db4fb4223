/*
 * Shows the daily poem list, scrolled to where reading stopped, and opens a poem on tap. getDbData
 * runs DBManager.getDailyList off the main thread. A fresh load, from the first view or the
 * refresh button, passes null and builds a new adapter; a resume load passes the current poemList
 * and only refreshes the existing adapter. onItemClick marks the opened poem read, which sets
 * where the next fresh load scrolls.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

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

public class DailyPoemListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Set only by a fresh load. onResume checks that it is non-null to know a first load has
     * finished.
     */
    private PoemAdapter poemAdapter;
    private ArrayList<PoemBean> poemList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_poem_list, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        ImageButton refreshButton = view.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDbData(false);
            }
        });
        getDbData(false);

        return view;
    }

    private void getDbData(final boolean isResume) {
        Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PoemBean>> emitter)  {
                // A null result would go to the empty onError, so onNext only ever receives a
                // list.
                emitter.onNext(isResume ? DBManager.getDailyList(getActivity(), poemList) : DBManager.getDailyList(getActivity(), null));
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
                        poemList = list;
                        if(!isResume) {
                            poemAdapter = new PoemAdapter(getActivity(), poemList);
                            listView.setAdapter(poemAdapter);
                            //用计数器找到阅读到的位置
                            for(int i = 0;i < poemList.size(); i++) {
                                if(!poemList.get(i).isRead()) {
                                    i--;
                                    listView.setSelection(i > 0 ? i : 0);
                                    break;
                                }
                            }
                        }else{
                            // A resume load reuses the existing adapter through refreshData
                            // instead of building a new one, and it does not move the selection.
                            poemAdapter.refreshData(poemList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no resume reload until a fresh load has built the adapter, because refreshData
        // needs one.
        if(poemAdapter != null)
            getDbData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The full poem is loaded by id. A getJiedu text that trims to empty opens
        // DetailSingleActivity; otherwise DetailActivity opens.
        PoemBean poemBean = DBManager.getOnePoemByID(getActivity(), poemList.get(pos).getId());
        Intent mIntent;
        if(TextUtils.isEmpty(poemBean.getJiedu().trim())) {
            mIntent = new Intent(getActivity(), DetailSingleActivity.class);
        }else {
            mIntent = new Intent(getActivity(), DetailActivity.class);
        }
        Bundle b = new Bundle();
        b.putSerializable("bean",poemBean);
        mIntent.putExtras(b);
        getActivity().startActivity(mIntent);
        DBManager.updateRead(getActivity(), poemBean.getId());
        // The read flag set here, in memory and in the database, moves the scroll target of the
        // next fresh load.
        poemList.get(pos).setRead(true);
    }
}
