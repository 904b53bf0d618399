/*
 * Holds one write-up of the riders' list as mutable fields filled one at a time through setters.
 * getReviewLines is the one method that derives a value: it joins the three review name and text
 * pairs into display lines.
 */
package cn.dravadex.app.entity;

import java.util.ArrayList;

/**
 * A write-up in the riders' list (articlelist): author, car, text, photos, flowers (praise) and the
 * first three reviews, with the share texts.
 */
public class DarenArticle {
	private int viewType;
	private String shareContent, shareLink, sharePic, shareTitle;
	private String carName, articleContent, articleId, articleText, articleType, content;
	private String createTimeText, moreReviewText, userName, photoImgUrl;
	private int flowerCount, marrow, isPraise, reviewCount;
	private ArrayList<String> flowerUsers;
	private String flowerUserNames;
	/**
	 * The three review slots are set one field at a time, and getReviewLines reads them as pairs
	 * by number.
	 */
	private String reviewUserName1, reviewContent1, reviewUserName2, reviewContent2, reviewUserName3, reviewContent3;
	/**
	 * The two image lists start empty, so their getters return a list even before a setter runs; a
	 * setter replaces the list with whatever it is given.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>(), sourceImgUrls = new ArrayList<String>();

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleText() {
		return articleText;
	}

	public void setArticleText(String articleText) {
		this.articleText = articleText;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTimeText() {
		return createTimeText;
	}

	public void setCreateTimeText(String createTimeText) {
		this.createTimeText = createTimeText;
	}

	public String getMoreReviewText() {
		return moreReviewText;
	}

	public void setMoreReviewText(String moreReviewText) {
		this.moreReviewText = moreReviewText;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhotoImgUrl() {
		return photoImgUrl;
	}

	public void setPhotoImgUrl(String photoImgUrl) {
		this.photoImgUrl = photoImgUrl;
	}

	public int getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public int getMarrow() {
		return marrow;
	}

	public void setMarrow(int marrow) {
		this.marrow = marrow;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	/**
	 * flowerUsers has no initial value, so it stays null until this setter runs.
	 */
	public void setFlowerUsers(ArrayList<String> flowerUsers) {
		this.flowerUsers = flowerUsers;
	}

	public String getFlowerUserNames() {
		return flowerUserNames;
	}

	public void setFlowerUserNames(String flowerUserNames) {
		this.flowerUserNames = flowerUserNames;
	}

	/** The first three reviews as "name：text" lines. */
	public String getReviewLines() {
		// A slot is written only when its user name is not null. A newline goes only before the
		// second and later written lines, so there is no leading or trailing break. For example,
		// names "A", null and "C" with texts "x", "y" and "z" give "A：x\nC：z".
		StringBuilder lines = new StringBuilder();
		// Slots are read in the fixed order 1, 2, 3, so the lines keep that order; if all three
		// names are null the result is "".
		String[][] reviews = { { reviewUserName1, reviewContent1 }, { reviewUserName2, reviewContent2 }, { reviewUserName3, reviewContent3 } };
		for (String[] review : reviews) {
			if (review[0] != null)
				lines.append(lines.length() > 0 ? "\n" : "").append(review[0]).append("：").append(review[1]);
		}
		return lines.toString();
	}

	public void setReviewUserName1(String reviewUserName1) {
		this.reviewUserName1 = reviewUserName1;
	}

	public void setReviewContent1(String reviewContent1) {
		this.reviewContent1 = reviewContent1;
	}

	public void setReviewUserName2(String reviewUserName2) {
		this.reviewUserName2 = reviewUserName2;
	}

	public void setReviewContent2(String reviewContent2) {
		this.reviewContent2 = reviewContent2;
	}

	public void setReviewUserName3(String reviewUserName3) {
		this.reviewUserName3 = reviewUserName3;
	}

	public void setReviewContent3(String reviewContent3) {
		this.reviewContent3 = reviewContent3;
	}

	/**
	 * Returns the held list itself, so adding to it changes this article's images.
	 */
	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public ArrayList<String> getSourceImgUrls() {
		return sourceImgUrls;
	}

	public void setSourceImgUrls(ArrayList<String> sourceImgUrls) {
		this.sourceImgUrls = sourceImgUrls;
	}
}
