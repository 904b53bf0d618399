/*
 * Turns a JSON array of rider-circle posts into entities carrying the post id, flags, title,
 * vehicle text, content, image URLs, author, time text and reply count. parceList copies each
 * field with opt getters, so a missing key yields 0 or "" instead of an exception. Image URLs are
 * parsed from a nested array of objects.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑友圈评论列表实体
 * 
 *
 */
public class RidersCircleCommenEntity implements Serializable {

	
	private static final long serialVersionUID = 1l;

	private int articleId = 0;
	/** 是否精华帖**/
	private int isMarrow = 0;
	/**帖子标题**/
	private String title;
	private String autoInfos;
	/**帖子内容**/
	private String articleContent;
	/**图片**/
	private List<String> imgUrls;
	/**用户名**/
	private String userName;
	/**发帖时间**/
	private String createTimeText;
	/**回帖总数**/
	private int commentNum; 
	
	public int getIsMarrow() {
		return isMarrow;
	}
	public void setIsMarrow(int isMarrow) {
		this.isMarrow = isMarrow;
	}	
	public int getArticleId() {
		return articleId;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAutoInfos() {
		return autoInfos;
	}
	public void setAutoInfos(String autoInfos) {
		this.autoInfos = autoInfos;
	}
	public String getArticleContent() {
		return articleContent;
	}
	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
	public List<String> getImgUrls() {
		return imgUrls;
	}
	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCreateTimeText() {
		return createTimeText;
	}
	public void setCreateTimeText(String createTimeText) {
		this.createTimeText = createTimeText;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	
	/**
	 * Always returns a list, which is empty when the array is null or has no elements; entries
	 * keep the array's order. Example:
	 * [{"articleId":9,"commentNum":3,"imgUrls":[{"imgUrl":"a.jpg"}]}] gives one entity with id 9,
	 * 3 replies and imgUrls ["a.jpg"].
	 */
	public static List<RidersCircleCommenEntity> parceList(String jsonStr) throws JSONException{
		List<RidersCircleCommenEntity> list = new ArrayList<RidersCircleCommenEntity>();
		JSONArray jsonArr = NBSJSONArrayInstrumentation.init(jsonStr);
		if(null!=jsonArr&&jsonArr.length()>0){
			for (int i = 0; i < jsonArr.length(); i++) {
				RidersCircleCommenEntity entity = new RidersCircleCommenEntity();
				JSONObject jsonObj = jsonArr.optJSONObject(i);
				entity.setArticleId(jsonObj.optInt("articleId"));
				entity.setIsMarrow(jsonObj.optInt("isMarrow"));
				entity.setTitle(jsonObj.optString("title"));
				entity.setAutoInfos(jsonObj.optString("autoInfos"));
				entity.setArticleContent(jsonObj.optString("articleContent"));
				 // optString gives "" for a missing key and the array's text form when it is
				 // present; that text is parsed again below.
				 if (!StringUtils.isEmpty(jsonObj.optString("imgUrls"))) {
					JSONArray jsonArr_item = null;
					jsonArr_item = NBSJSONArrayInstrumentation.init(jsonObj.optString("imgUrls"));
					// imgUrls stays null, not an empty list, when the key is missing or the array
					// is empty.
					if (null != jsonArr_item && jsonArr_item.length() > 0) {
						List<String> list_item=new ArrayList<String>();
						for (int j = 0; j < jsonArr_item.length(); j++) {
							JSONObject jsonObj_in = jsonArr_item.optJSONObject(j);
							// Elements are read as objects with an "imgUrl" key; an object without
							// that key adds "" to the list.
							String imgUrl = jsonObj_in.optString("imgUrl");
							list_item.add(imgUrl);
						}
						entity.setImgUrls(list_item);
					}
				}
				entity.setUserName(jsonObj.optString("userName"));
				entity.setCreateTimeText(jsonObj.optString("createTimeText"));
				// commentNum is read with optInt, so a missing or non-numeric value gives 0.
				entity.setCommentNum(jsonObj.optInt("commentNum"));
				list.add(entity);
			}
		}
		return list;
	}
}
