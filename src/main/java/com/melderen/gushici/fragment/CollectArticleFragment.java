/*
 * Lists the poems the user has collected and opens one when tapped. Each onResume runs getDbData,
 * which queries the collection off the main thread and rebuilds the adapter on it, showing a hint
 * when the result is empty. onItemClick reloads the tapped poem by id, picks a detail screen and
 * marks the poem read.
 */
package com.melderen.gushici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class CollectArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Replaced on every load. After the first result arrives it is never null, because empty or
     * failed loads store an empty list.
     */
    private ArrayList<PoemBean> list;
    private TextView noCollectHintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_article, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        noCollectHintText = view.findViewById(R.id.noCollectHintText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list from the database after the user returns
        // from a detail screen.
        getDbData();
    }

    private void getDbData() {
        Observable.create(new ObservableOnSubscribe<ArrayList<PoemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PoemBean>> emitter)  {
                // In RxJava 2, a null passed to onNext becomes a NullPointerException sent to
                // onError, so a null query result reaches the hint path below.
                emitter.onNext(DBManager.getListByCollectArticle(getActivity()));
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
                        CollectArticleFragment.this.list = list;
                        if (CollectArticleFragment.this.list == null || CollectArticleFragment.this.list.size() == 0) {
                            noCollectHintText.setVisibility(View.VISIBLE);
                            // An empty list, not null, is kept so the adapter still has a list to
                            // show.
                            CollectArticleFragment.this.list = new ArrayList<>();
                        } else {
                            noCollectHintText.setVisibility(View.GONE);
                        }
                        PoemAdapter adapter = new PoemAdapter(getActivity(), CollectArticleFragment.this.list);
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
        // A getJiedu() value that is blank after trimming, for example "  " becoming "", sends the
        // poem to DetailSingleActivity. Any other text goes to DetailActivity. The poem is fetched
        // again below for the extras.
        if(TextUtils.isEmpty(DBManager.getOnePoemByID(getActivity(), list.get(i).getId()).getJiedu().trim())) {
            mIntent = new Intent(getActivity(), DetailSingleActivity.class);
            Log.e("ads","单独detail");
        }else {
            mIntent = new Intent(getActivity(), DetailActivity.class);
            Log.e("ads","详细detail");
        }
        Bundle b = new Bundle();
        b.putSerializable("bean",DBManager.getOnePoemByID(getActivity(), list.get(i).getId()));
        mIntent.putExtras(b);
        getActivity().startActivity(mIntent);
        // The read flag is set both in the database and on the in-memory item, so the two agree
        // until the next reload.
        DBManager.updateRead(getActivity(), list.get(i).getId());
        list.get(i).setRead(true);
    }
}
