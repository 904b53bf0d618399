package cn.dravadex.app.control;

/** Told by MyListView when its load-more footer is clicked. */
public interface ListLoadListener {
	void onLoadMore();
}
