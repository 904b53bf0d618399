/*
 * Holds one product review and parses a JSON array of reviews into a list. parseList reads each
 * object's text and score fields with opt* getters, so missing keys become "" or 0. When an
 * "images" value is present, it decodes that value as a nested array and fills two photo lists
 * from imgUrl and originalImgUrl.
 */
package cn.dravadex.app.modules.home.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.dravadex.supplier.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity implements Serializable {
	private String userPhoto;
	private String userName;
	private String reviewdTime;
	private int itemMark;
	private String content;
    /**
     * Both photo lists stay null for a review without images; when they are set, index k of each
     * list comes from the same image object.
     */
    private ArrayList<String> smallPhotoLis ;
    private ArrayList<String> bigPhotoLis ;

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReviewdTime() {
		return reviewdTime;
	}

	public void setReviewdTime(String reviewdTime) {
		this.reviewdTime = reviewdTime;
	}

	public int getItemMark() {
		return itemMark;
	}

	public void setItemMark(int itemMark) {
		this.itemMark = itemMark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getSmallPhotoLis() {
		return smallPhotoLis;
	}

	public void setSmallPhotoLis(ArrayList<String> smallPhotoLis) {
		this.smallPhotoLis = smallPhotoLis;
	}

	public ArrayList<String> getBigPhotoLis() {
		return bigPhotoLis;
	}

	public void setBigPhotoLis(ArrayList<String> bigPhotoLis) {

		this.bigPhotoLis = bigPhotoLis;
	}

	public static List<CommentEntity> parseList(String content)
			throws JSONException {
		List<CommentEntity> itemList = new ArrayList<CommentEntity>();
		JSONArray array = NBSJSONArrayInstrumentation.init(content);
		// An empty or absent array skips the loop, so the method returns an empty list rather than
		// null.
		if (array != null && array.length() > 0) {
			for(int i = 0;i < array.length();i++){
				CommentEntity item = new CommentEntity();
				JSONObject jsonObject = array.optJSONObject(i);
				item.setUserPhoto(jsonObject.optString("userPhoto"));
				item.setUserName(jsonObject.optString("userName"));
				item.setReviewdTime(jsonObject.optString("reviewdTime"));
				item.setItemMark(jsonObject.optInt("itemMark"));
				item.setContent(jsonObject.optString("content"));
				// optString returns the array's JSON text when "images" holds an array, and init
				// then parses that text back; a missing key gives an empty string, so both photo
				// lists are left unset.
				if(!StringUtil.isEmpty(jsonObject.optString("images"))){
					ArrayList<String> smallArr = new ArrayList<String>();
					ArrayList<String> bigArr = new ArrayList<String>();
					JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonObject.optString("images"));
					for(int k = 0;k < jsonArray.length();k++){
						JSONObject imgObject = jsonArray.optJSONObject(k);
						// Small and big URLs are appended in the same iteration, so the two lists
						// stay aligned by index; a missing key adds an empty string and keeps that
						// alignment.
						smallArr.add(imgObject.optString("imgUrl"));

						bigArr.add(imgObject.optString("originalImgUrl"));

					}
					item.setSmallPhotoLis(smallArr);
					item.setBigPhotoLis(bigArr);
				}
				itemList.add(item);
			}
		}
		return itemList;
	}
}
