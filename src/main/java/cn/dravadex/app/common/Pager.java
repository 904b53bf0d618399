package cn.dravadex.app.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of a fixed size; pages count from 1.
 */
public class Pager<T> {
	private final List<T> items;
	private final int pageSize;

	public Pager(List<T> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return (items.size() + pageSize - 1) / pageSize;
	}

	/** A new list with the items of the page; empty past the last page. */
	public List<T> getPage(int page) {
		int from = Math.min((page - 1) * pageSize, items.size());
		return new ArrayList<T>(items.subList(from, Math.min(from + pageSize, items.size())));
	}
}
