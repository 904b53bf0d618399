package cn.dravadex.app.entity;

/**
 * One loaded page: whether the call succeeded (with the server's message when not), the data,
 * and the total count that stops paging.
 */
public class PageResult<T> {
	private boolean success = true;
	private String message = "";
	private T data;
	private int totalCount;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
