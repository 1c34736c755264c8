/*
 * Supplies the pages of an ad banner built on RecyclerView; each page shows an ad's image through
 * GlideUtils, plus its name and slogan. With two or more ads, adapter positions are mapped onto
 * the list by modulo so the pages cycle. Clicks pass the ad's list index, not the raw position, to
 * the banner's listener.
 */
package com.minotra.yunxx.view.banner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotra.yunxx.R;
import com.minotra.yunxx.ui.home.bean.HomeDetailBean;
import com.minotra.yunxx.utils.GlideUtils;
import com.minotra.yunxx.view.banner.RecyclerViewBannerBase;

import java.util.List;

public class NormalRecyclerAdapter extends RecyclerView.Adapter<NormalRecyclerAdapter.NormalHolder> {
    private Context context;
    private List<HomeDetailBean.AdInfoBean> adList;
    private RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener;

    public NormalRecyclerAdapter(Context context, List<HomeDetailBean.AdInfoBean> adList, RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener) {
        this.context = context;
        // Stored as given, not copied, so later changes to the caller's list show through on the
        // next bind.
        this.adList = adList;
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_detail_gg, parent, false);
        return new NormalHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NormalHolder holder, final int position) {
        if (adList != null && !adList.isEmpty()) {
            final HomeDetailBean.AdInfoBean adInfoBean;
            // With one ad the item count is 1, so position is always 0 here.
            if (adList.size() == 1) {
                adInfoBean = adList.get(position);
            } else {
                // For example, with 3 ads, position 7 shows ad 7 % 3 = 1, the second one.
                adInfoBean = adList.get(position % adList.size());
            }
            GlideUtils.getImage1(holder.ivBanner, adInfoBean.getImgs());
            holder.tvGgName.setText(adInfoBean.getAd_name());
            holder.tvGgContent.setText(adInfoBean.getSlogan());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        // position is captured at bind time and reduced the same way, so the
                        // listener gets the same index that was drawn.
                        onBannerItemClickListener.onItemClick(position % adList.size());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With more than one ad, a near-endless count lets the banner keep scrolling, and every
        // position maps back into the list by modulo. No list or an empty one has no pages.
        if (adList == null) {
            return 0;
        }
        return adList.size() <= 1 ? adList.size() : Integer.MAX_VALUE;
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView ivBanner;
        private final TextView tvGgContent;
        private final TextView tvGgName;

        NormalHolder(View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_about_detail_gg);
            // The slogan goes to the view with the title id, and the name goes to the view with
            // the address id.
            tvGgContent = itemView.findViewById(R.id.tv_about_detail_gg_title);
            tvGgName = itemView.findViewById(R.id.tv_about_detail_gg_address);
        }
    }

}
