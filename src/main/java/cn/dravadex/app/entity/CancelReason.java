package cn.dravadex.app.entity;

/**
 * A reason the user may give for cancelling an order (A_MineOrderCancleActivity).
 */
public class CancelReason {
	private String reasonId;
	private String reasonName;

	public String getReasonId() {
		return reasonId;
	}

	public String getReasonName() {
		return reasonName;
	}
}
