/*
 * Lets the user pick up to five types from a list fetched with WanService.selectorType, and hands
 * their ids back to the caller. The upper TagFlowLayout shows every type in mVals. Each tag click
 * rebuilds mVals1, the selected types, which the lower layout shows. Ids passed in the "tag_ids"
 * extra are preselected once the list arrives. Either the save button or the finish button returns
 * the ids in mVals1 under "listSelectId" with RESULT_OK.
 */
package com.minotra.yunxx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garriro.network.base.BaseMyActivity;
import com.garriro.network.rxjava.RxObserver;
import com.garriro.network.rxjava.RxResultHelper;
import com.garriro.network.rxjava.RxSchedulersHelper;
import com.minotra.yunxx.R;
import com.minotra.yunxx.app.WanService;
import com.minotra.yunxx.ui.bean.SelectTypeBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectTypeActvity extends BaseMyActivity {

    /**
     * Ids returned to the caller, filled from mVals1 only when a confirm button is clicked.
     */
    private ArrayList<String> listSelectId = new ArrayList<>();
    private TagFlowLayout mFlowLayout;
    /**
     * Every type from the server. The upper adapter holds this same list, so it is refilled in
     * place and never replaced.
     */
    private List<SelectTypeBean> mVals = new ArrayList<>();
    /**
     * Types currently selected in the upper layout, shown by the lower adapter.
     */
    private List<SelectTypeBean> mVals1 = new ArrayList<>();
    private TagAdapter<SelectTypeBean> adapter;
    private TagAdapter<SelectTypeBean> adapter1;
    private TagFlowLayout mFlowLayout1;
    /**
     * Ids from the "tag_ids" extra, compared as strings with each type's getId().
     */
    private List<String> list;
    /**
     * Positions in the fetched list whose ids appear in list, used to preselect tags.
     */
    private Set<Integer> set;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_type;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rlTitle = findViewById(com.luck.picture.lib.R.id.rl_title);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_right_save  = findViewById(R.id.tv_right_save);
        TextView tv_select_finish  = findViewById(R.id.tv_select_finish);
        ImageView iv_back = findViewById(R.id.iv_back);
        RelativeLayout rl_back  = findViewById(R.id.rl_back);

        rlTitle.setBackgroundColor(getResources().getColor(R.color.defult));
        tv_title.setText(getString(R.string.select_type));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_right_save.setVisibility(View.VISIBLE);
        iv_back.setImageResource(R.mipmap.back1);

        final LayoutInflater mInflater = LayoutInflater.from(this);

        mFlowLayout = findViewById(R.id.id_flowlayout);
        mFlowLayout1 = findViewById(R.id.id_flowlayout1);
        // The upper layout caps its selection at five tags.
        mFlowLayout.setMaxSelectCount(5);//设置最大的选中数

        list = getIntent().getStringArrayListExtra("tag_ids");
        set = new HashSet<>();

        // Each type is drawn as a TextView from R.layout.tv that shows its name.
        adapter = new TagAdapter<SelectTypeBean>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, SelectTypeBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }
        };
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Turns each selected type's id into a string and returns the list under "listSelectId"
        // with RESULT_OK.
        tv_right_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                for (int j =0;j<mVals1.size();j++) {
                    listSelectId.add(mVals1.get(j).getId() + "");
                }
                i.putStringArrayListExtra("listSelectId",listSelectId);
                mActivity.setResult(RESULT_OK,i);
                finish();
            }
        });
        // Gives the same result as the save button.
        tv_select_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                for (int j =0;j<mVals1.size();j++) {
                    listSelectId.add(mVals1.get(j).getId() + "");
                }
                i.putStringArrayListExtra("listSelectId",listSelectId);
                mActivity.setResult(RESULT_OK,i);
                finish();
            }
        });
        // Tags in the lower layout use R.layout.tv1 instead.
        adapter1 = new TagAdapter<SelectTypeBean>(mVals1) {
            @Override
            public View getView(FlowLayout parent, int position, SelectTypeBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv1, mFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }

        };
        mFlowLayout.setAdapter(adapter);
        mFlowLayout1.setAdapter(adapter1);
        // Rebuilds mVals1 from the selected positions after each click. For example, the selection
        // {0, 2} gives mVals.get(0) and mVals.get(2). Returning true marks the click as handled.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                Set<Integer> selectedList = mFlowLayout.getSelectedList();

                mVals1.clear();

                for (Integer index : selectedList) {
                    mVals1.add(mVals.get(index));
                }

                adapter1.notifyDataChanged();

                return true;
            }
        });

        // Requests the type list through the io_main and handleResult transformers. An error
        // reaches RxObserver.onError, which shows a toast.
        WanService.Companion.selectorType()
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxObserver<List<SelectTypeBean>>() {
                    @Override
                    public void _onNext(List<SelectTypeBean> selectTypeBeans) {
                        // Refilled in place because adapter keeps a reference to mVals.
                        mVals.clear();
                        mVals.addAll(selectTypeBeans);
                        // Finds the index of each incoming id among the fetched types. For
                        // example, list ["7"] with type ids 3 and 7 gives set {1}. An id with no
                        // match adds nothing.
                        if(list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                for (int j = 0; j< selectTypeBeans.size(); j++){
                                    if(list.get(i).equals(selectTypeBeans.get(j).getId()+"")){
                                        set.add(j);
                                    }
                                }
                            }
                            adapter.setSelectedList(set);
                        }
                        // Copies the types matching every entry of list into mVals1, the same ones
                        // preselected above: an id no longer among the types adds nothing.
                        for (int i =0;i<list.size();i++) {
                                for (int j= 0;j< selectTypeBeans.size();j++){
                                    if(list.get(i).equals(selectTypeBeans.get(j).getId()+"")){
                                        mVals1.add(selectTypeBeans.get(j));
                                    }
                                }
                        }
                        // Redraws both layouts with the fetched types, the preselected tags and
                        // their copies in the lower layout.
                        adapter1.notifyDataChanged();
                        adapter.notifyDataChanged();

                    }
                });
    }
}
