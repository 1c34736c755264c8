// Stand-in for SmartRefreshLayout 1.0.x OnRefreshListener (parameter left unannotated for the app's nullable overrides).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
