/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written for this project:
 * the interface the refresh and load-more listeners receive, with the one member they call.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the current load-more and stops further load-more until a successful refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
