/*
 * Holds one review row and parses a JSON array of them. The fields cover the reviewer, the review
 * text, and the id, type and title of the article reviewed. parseList reads every key with a
 * strict getter, so one missing or mistyped key in any element throws JSONException and no list is
 * returned. Unlike the other list parsers, it always returns a non-null list, which is empty when
 * the array has no elements.
 */
package cn.dravadex.app.modules.mine.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 我的点评实体
 */
public class MineReviewEntity {
	/**
	 * 点评用户头像：photoImg
	 * 点评用户的名字：userName
	 * 评论内容：reviewContent
	 * 点评相关的文章的id：articleId
	 * 点评相关的文章的标题：articleTitle
	 * 评论时间：createTimeText
	 */

	private String photoImg;
	private String userName;
	private String reviewContent;
	private int articleId;
	/**
	 * Read from "articleType"; it is not listed in the key comment above.
	 */
	private int articleType;
	private String articleTitle;
	private String createTimeText;
	private boolean isNew;
	/**
	 * pSize and tCount are static, so their values are shared process-wide; parseList neither
	 * reads nor writes them.
	 */
	public static int pSize;
	public static int tCount;
	
	public String getPhotoImg() {
		return photoImg;
	}
	public void setPhotoImg(String photoImg) {
		this.photoImg = photoImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getReviewContent() {
		return reviewContent;
	}
	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}
	public int getArticleId() {
		return articleId;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getCreateTimeText() {
		return createTimeText;
	}
	public void setCreateTimeText(String createTimeText) {
		this.createTimeText = createTimeText;
	}
	public boolean isNew() {
		return isNew;
	}
	/**
	 * The setter for isNew is named setNew, and it is the one parseList calls.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }


	/**
	 * 我的点评列表 表单 json解析
	 */
	public static List<MineReviewEntity> parseList(String json_data) throws JSONException {
		// Created before parsing, so an input of "[]" yields an empty list rather than null.
		List<MineReviewEntity> reviews = new ArrayList<MineReviewEntity>();
		JSONArray reviewArrayJson = NBSJSONArrayInstrumentation.init(json_data);
		int reviewLen = 0;
		if (reviewArrayJson != null) {
			reviewLen = reviewArrayJson.length();
		}
		if (reviewLen > 0) {
			JSONObject jo;
			for (int i = 0; i < reviewLen; i++) {
				jo = reviewArrayJson.getJSONObject(i);
				MineReviewEntity detailEntity = new MineReviewEntity();
				detailEntity.setPhotoImg(jo.getString("photoImg"));
				detailEntity.setUserName(jo.getString("userName"));
				detailEntity.setReviewContent(jo.getString("reviewContent"));
				detailEntity.setArticleId(jo.getInt("articleId"));
                detailEntity.setArticleType(jo.getInt("articleType"));
				detailEntity.setArticleTitle(jo.getString("articleTitle"));
				detailEntity.setCreateTimeText(jo.getString("createTimeText"));
				// getBoolean accepts JSON true/false or the strings "true"/"false"; any other
				// value throws.
				detailEntity.setNew(jo.getBoolean("isNew"));
				reviews.add(detailEntity);
			}
		}
		return reviews;
	}
}
