package cn.dravadex.app.entity;

/** Counts of the user's service orders: unpaid and not yet commented; pages of the list. */
public class OrderStats {
	private int unPayCount;
	private int unCommentCount;
	private int pageCount;

	public int getUnPayCount() {
		return unPayCount;
	}

	public int getUnCommentCount() {
		return unCommentCount;
	}

	public int getPageCount() {
		return pageCount;
	}
}
