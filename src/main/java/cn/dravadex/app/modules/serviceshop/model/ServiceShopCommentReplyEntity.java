/*
 * Carries one reply to a shop comment: its author, its text, its time as a string and an integer
 * reply type. ServiceShopCommentItemEntity.parseList fills it from each ReplyList entry.
 */
package cn.dravadex.app.modules.serviceshop.model;

public class ServiceShopCommentReplyEntity {
	
	private String UserName;
	private String ReplyContent;
	private String ReplyTime;
	private int ReplyType;
	public String getUserName() {
		return UserName;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public int getReplyType() {
		return ReplyType;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public void setReplyType(int replyType) {
		ReplyType = replyType;
	}
}
