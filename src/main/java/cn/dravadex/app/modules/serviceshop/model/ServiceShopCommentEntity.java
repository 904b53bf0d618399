/*
 * Holds a shop's rating summary and its list of comments. The summary covers the overall, service,
 * technique and environment scores, the good-comment percentage, and counts of good, middle and
 * bad comments. It is built from one JSON object whose keys match the field names, and the
 * comments themselves come from ServiceShopCommentItemEntity.parseList.
 */
package cn.dravadex.app.modules.serviceshop.model;

import java.util.List;

import org.json.JSONObject;

public class ServiceShopCommentEntity {
	
	private double ShopScore;
	/**
	 * Kept as the text optString returns, not as a number; a missing key gives an empty string.
	 */
	private String GoodCommnentPercent;
	private double ServiceScore;
	private double TechScore;
	private double EnvirScore;	
	private int CommentCount;
	private int GoodCommentCount;
	private int MiddleCommentCount;
	private int BadCommentCount;
	private List<ServiceShopCommentItemEntity> CommentList;
	
	public double getShopScore() {
		return ShopScore;
	}
	public void setShopScore(double shopScore) {
		ShopScore = shopScore;
	}
	public String getGoodCommnentPercent() {
		return GoodCommnentPercent;
	}
	public void setGoodCommnentPercent(String goodCommnentPercent) {
		GoodCommnentPercent = goodCommnentPercent;
	}
	public double getServiceScore() {
		return ServiceScore;
	}
	public void setServiceScore(double serviceScore) {
		ServiceScore = serviceScore;
	}
	public double getTechScore() {
		return TechScore;
	}
	public void setTechScore(double techScore) {
		TechScore = techScore;
	}
	public double getEnvirScore() {
		return EnvirScore;
	}
	public void setEnvirScore(double envirScore) {
		EnvirScore = envirScore;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public int getGoodCommentCount() {
		return GoodCommentCount;
	}
	public void setGoodCommentCount(int goodCommentCount) {
		GoodCommentCount = goodCommentCount;
	}
	public int getMiddleCommentCount() {
		return MiddleCommentCount;
	}
	public void setMiddleCommentCount(int middleCommentCount) {
		MiddleCommentCount = middleCommentCount;
	}
	public int getBadCommentCount() {
		return BadCommentCount;
	}
	public void setBadCommentCount(int badCommentCount) {
		BadCommentCount = badCommentCount;
	}
	public List<ServiceShopCommentItemEntity> getCommentList() {
		return CommentList;
	}
	public void setCommentList(List<ServiceShopCommentItemEntity> commentList) {
		CommentList = commentList;
	}
	
	/**
	 * obj must be non-null. Missing score keys become NaN through optDouble and missing counts
	 * become 0, so code that formats scores should expect NaN. The comment list is never null: an
	 * absent CommentList gives an empty list from ServiceShopCommentItemEntity.parseList.
	 */
	public static ServiceShopCommentEntity parse(JSONObject obj) {
		ServiceShopCommentEntity entity = new ServiceShopCommentEntity();
		entity.setCommentCount(obj.optInt("CommentCount"));
		entity.setGoodCommnentPercent(obj.optString("GoodCommnentPercent"));
		entity.setServiceScore(obj.optDouble("ServiceScore"));
		entity.setTechScore(obj.optDouble("TechScore"));
		entity.setEnvirScore(obj.optDouble("EnvirScore"));
		entity.setGoodCommentCount(obj.optInt("GoodCommentCount"));
		entity.setMiddleCommentCount(obj.optInt("MiddleCommentCount"));
		entity.setBadCommentCount(obj.optInt("BadCommentCount"));
		entity.setShopScore(obj.optDouble("ShopScore"));
		entity.setCommentList(ServiceShopCommentItemEntity.parseList(obj.optJSONArray("CommentList")));
		return entity;
	}

}
