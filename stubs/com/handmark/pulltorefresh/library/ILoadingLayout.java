// Stand-in for PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library): the refresh header's labels.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
