/*
 * Feeds an ExpandableListView: each group is a comment row inflated from a layout, and each child
 * is a code-built TextView for a reply. A comment with more than MAX_REPLIES replies gets one
 * extra child that shows the total and opens the whole thread. The five listener slots are set by
 * the host. Each click handler checks its slot for null and reports the group position, so a
 * missing listener makes the tap do nothing.
 */
package com.minotra.yunxx.ui.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotra.yunxx.R;
import com.minotra.yunxx.ui.home.bean.HomePlBean;
import com.minotra.yunxx.utils.GlideUtils;

import java.util.List;

/**
 * An article's comments (groups) with their replies (children). A comment shows at most
 * MAX_REPLIES replies, then a row that opens the whole thread.
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {

    /**
     * With more replies than this, the child at index MAX_REPLIES becomes the "view all" row
     * instead of a reply.
     */
    private static final int MAX_REPLIES = 2;

    private final Activity context;
    /**
     * The adapter holds the caller's list, not a copy. The caller changes it and then notifies the
     * adapter.
     */
    private final List<HomePlBean.ListBean> list;
    private OnClickItemListen onClickItemListen;
    private OnClickItemListen1 onClickItemListen1;
    private OnClickItemGoodListen onClickItemGoodListen;
    private OnClickMyItemListen onClickMyItemListen;
    private OnClickItemListen2 onClickItemListen2;

    public CommentExpandAdapter(Activity context, List<HomePlBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Can return null. getChildrenCount turns that into 0 children, so the .get calls below are
     * never reached for such a comment.
     */
    private List<HomePlBean.ListBean.ChildInfoBean> replies(int groupPosition) {
        return list.get(groupPosition).getChild_info();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<HomePlBean.ListBean.ChildInfoBean> replies = replies(groupPosition);
        int size = replies == null ? 0 : replies.size();
        // For example, 0 replies give 0 children, 2 give 2, 3 give 3 (two replies plus the row),
        // and 10 also give 3.
        return size > MAX_REPLIES ? MAX_REPLIES + 1 : size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The "view all" row has no data object behind it, so it returns null.
        return childPosition < MAX_REPLIES ? replies(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the list changes, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled views are rebound in full, text, icon, visibility and listeners alike, so no
        // value from an earlier comment stays.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_pl_details, parent, false);
        }
        HomePlBean.ListBean bean = list.get(groupPosition);
        GlideUtils.getImagHead((ImageView) convertView.findViewById(R.id.iv_detail_pl_tx), bean.getAvater());
        ((TextView) convertView.findViewById(R.id.tv_detail_pl_name)).setText(bean.getFull_name());
        ((TextView) convertView.findViewById(R.id.tv_detail_content)).setText(bean.getContent());
        ((TextView) convertView.findViewById(R.id.tv_detail_pl_time)).setText(bean.getDate());
        ((TextView) convertView.findViewById(R.id.tv_detail_pl_goods_num)).setText(String.valueOf(bean.getLike_count()));
        ((ImageView) convertView.findViewById(R.id.iv_detail_goods))
                .setImageResource(bean.getIs_like() == 0 ? R.mipmap.pl_goods : R.mipmap.good_select);
        convertView.findViewById(R.id.rl_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListen != null) onClickItemListen.setOnclickListen(groupPosition);
            }
        });
        convertView.findViewById(R.id.tv_pl_huif).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.tv_pl_huif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListen1 != null) onClickItemListen1.setOnclickListen1(groupPosition);
            }
        });
        convertView.findViewById(R.id.ll_pl_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemGoodListen != null) onClickItemGoodListen.setOnclickGoodListen(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is a TextView. Padding is based on 8 dp: about 56
        // dp on the left for the indent and 4 dp above and below. At density 2 this is 112 px on
        // the left and 8 px vertically.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 7, padding / 2, padding, padding / 2);
        final HomePlBean.ListBean bean = list.get(groupPosition);
        if (childPosition < MAX_REPLIES) {
            HomePlBean.ListBean.ChildInfoBean reply = replies(groupPosition).get(childPosition);
            String to = reply.getTo_full_name();
            // Shows "name: content", with " 回复 target" after the name only when the reply has a
            // non-empty target name.
            textView.setText(reply.getFull_name() + (to == null || to.isEmpty() ? "" : " 回复 " + to) + ": " + reply.getContent());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickMyItemListen != null)
                        onClickMyItemListen.setOnclickListen(groupPosition, v, bean, bean.getChild_info());
                }
            });
        } else {
            // The count is the total number of replies, not only the ones hidden. For example, 5
            // replies read as 5.
            textView.setText("查看全部" + replies(groupPosition).size() + "条回复");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListen2 != null) onClickItemListen2.setOnclickListen2(groupPosition);
                }
            });
        }
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, the "view all" row included.
        return true;
    }

    /**
     * Each setter replaces the listener in its slot, and passing null turns that tap off.
     */
    public void setOnClickItemListen(OnClickItemListen onClickItemListen) {
        this.onClickItemListen = onClickItemListen;
    }

    public void setOnClickItemListen1(OnClickItemListen1 onClickItemListen1) {
        this.onClickItemListen1 = onClickItemListen1;
    }

    public void setOnClickItemGoodListen(OnClickItemGoodListen onClickItemGoodListen) {
        this.onClickItemGoodListen = onClickItemGoodListen;
    }

    public void setOnClickMyItemListen(OnClickMyItemListen onClickMyItemListen) {
        this.onClickMyItemListen = onClickMyItemListen;
    }

    public void setOnClickItemListen2(OnClickItemListen2 onClickItemListen2) {
        this.onClickItemListen2 = onClickItemListen2;
    }

    /** Avatar tapped. */
    public interface OnClickItemListen {
        void setOnclickListen(int p);
    }

    /** Reply tapped on a comment. */
    public interface OnClickItemListen1 {
        void setOnclickListen1(int p);
    }

    /** Like tapped on a comment. */
    public interface OnClickItemGoodListen {
        void setOnclickGoodListen(int p);
    }

    /** A reply under a comment tapped. */
    public interface OnClickMyItemListen {
        void setOnclickListen(int p, View view, HomePlBean.ListBean commentDetailBean, List<HomePlBean.ListBean.ChildInfoBean> list);
    }

    /** "All replies" tapped. */
    public interface OnClickItemListen2 {
        void setOnclickListen2(int p);
    }
}
