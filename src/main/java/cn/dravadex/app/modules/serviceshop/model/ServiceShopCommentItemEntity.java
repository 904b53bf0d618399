/*
 * Represents one shop comment with its author, text, time, score, replies and attached images, and
 * parses a JSON array of comments into a list. Replies are built as ServiceShopCommentReplyEntity
 * objects in the same pass. Each image object yields one entry in ImgUrl and one in
 * OriginalImgUrl, so the two lists stay index-aligned.
 */
package cn.dravadex.app.modules.serviceshop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceShopCommentItemEntity {
	
	private int CommentId;
	private int Userid;
	private String UserHeadImage;
	private String UserName;
	private String CommentContent;
	private String CommentTime;
	private double CommetScore;
	
	private List<ServiceShopCommentReplyEntity> ReplyList;
	/**
	 * Parallel to OriginalImgUrl: the same index refers to the same image object from ImgUrls.
	 */
	private List<String> ImgUrl;
	private List<String> OriginalImgUrl;
	
	public int getCommentId() {
		return CommentId;
	}
	public void setCommentId(int commentId) {
		CommentId = commentId;
	}
	public int getUserid() {
		return Userid;
	}
	public void setUserid(int userid) {
		Userid = userid;
	}
	public String getUserHeadImage() {
		return UserHeadImage;
	}
	public void setUserHeadImage(String userHeadImage) {
		UserHeadImage = userHeadImage;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getCommentTime() {
		return CommentTime;
	}
	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}
	public List<ServiceShopCommentReplyEntity> getReplyList() {
		return ReplyList;
	}
	public void setReplyList(List<ServiceShopCommentReplyEntity> replyList) {
		ReplyList = replyList;
	}
	
	public List<String> getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(List<String> imgUrl) {
		ImgUrl = imgUrl;
	}
	public List<String> getOriginalImgUrl() {
		return OriginalImgUrl;
	}
	public void setOriginalImgUrl(List<String> originalImgUrl) {
		OriginalImgUrl = originalImgUrl;
	}
	
	public double getCommetScore() {
		return CommetScore;
	}
	public void setCommetScore(double commetScore) {
		CommetScore = commetScore;
	}
	/**
	 * A null array gives an empty list, and every element must be an object. Missing numbers read
	 * as 0, except CommetScore, which reads as NaN. Missing strings read as empty.
	 */
	public static List<ServiceShopCommentItemEntity> parseList(JSONArray array) {
		List<ServiceShopCommentItemEntity> items = new ArrayList<ServiceShopCommentItemEntity>();
		if (array != null) {
			ServiceShopCommentItemEntity entity;
			JSONObject obj;
			for (int i=0;i<array.length();i++) {
				obj = array.optJSONObject(i);
				entity = new ServiceShopCommentItemEntity();
				
				entity.setCommentId(obj.optInt("CommentId"));
				entity.setUserid(obj.optInt("Userid"));
				entity.setUserHeadImage(obj.optString("UserHeadImage"));
				entity.setUserName(obj.optString("UserName"));
				entity.setCommentContent(obj.optString("CommentContent"));
				entity.setCommentTime(obj.optString("CommentTime"));
				entity.setCommetScore(obj.optDouble("CommetScore"));
				
				// ReplyList stays null, not empty, when the key is absent or not an array, so
				// readers of getReplyList must check for null. An empty array gives an empty list.
				JSONArray array_r = obj.optJSONArray("ReplyList"); 
				if (array_r != null) {
					List<ServiceShopCommentReplyEntity> replies = new ArrayList<ServiceShopCommentReplyEntity>();
					JSONObject obj_r;
					ServiceShopCommentReplyEntity reply;
					for (int j=0;j<array_r.length();j++) {
						obj_r = array_r.optJSONObject(j);
						reply = new ServiceShopCommentReplyEntity();
						reply.setReplyContent(obj_r.optString("ReplyContent"));
						reply.setReplyTime(obj_r.optString("ReplyTime"));
						reply.setReplyType(obj_r.optInt("ReplyType"));
						reply.setUserName(obj_r.optString("UserName"));
						replies.add(reply);
					}
					entity.setReplyList(replies);
				}
				
				// Images come from the key ImgUrls, each an object holding ImgUrl and
				// OriginalImgUrl. Example: two image objects give two-element lists in both
				// fields; without ImgUrls both fields stay null.
				JSONArray array_img = obj.optJSONArray("ImgUrls");
				if (array_img != null) {
					List<String> imgUrl_s = new ArrayList<String>();
					List<String> originalImgUrl_s = new ArrayList<String>();
					JSONObject obj_img;
					for (int k=0;k<array_img.length();k++) {
						obj_img = array_img.optJSONObject(k);
						imgUrl_s.add(obj_img.optString("ImgUrl"));
						originalImgUrl_s.add(obj_img.optString("OriginalImgUrl"));
					}
					entity.setImgUrl(imgUrl_s);
					entity.setOriginalImgUrl(originalImgUrl_s);
				}
				items.add(entity);
			}
		}
		return items;
	}
}
