// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// only the members the app calls, handing on to androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout's interface as the app uses it.
 */
public interface RefreshLayout {

    /** How far the header may be pulled, as a multiple of its height. */
    RefreshLayout setHeaderMaxDragRate(float rate);

    /** How far the footer may be pulled, as a multiple of its height. */
    RefreshLayout setFooterMaxDragRate(float rate);

    /** Called when the user pulls to refresh. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh animation. */
    RefreshLayout finishRefresh();

    /** Ends the refresh animation; success tells whether the refresh worked. */
    RefreshLayout finishRefresh(boolean success);
}
