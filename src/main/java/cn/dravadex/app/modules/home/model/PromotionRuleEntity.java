/*
 * Builds one promotion rule per element of a JSON array, flattening each rule's detail list into a
 * single message text and one URL.
 */
package cn.dravadex.app.modules.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionRuleEntity {

	private String promotionLableName=null; //优惠标题
	private String itemPromotionMessage=null; //内容
	private String itemPromotionUrl=null; //跳转地址
	
	public String getPromotionLableName() {
		return promotionLableName;
	}
	public void setPromotionLableName(String promotionLableName) {
		this.promotionLableName = promotionLableName;
	}
	public String getItemPromotionMessage() {
		return itemPromotionMessage;
	}
	public void setItemPromotionMessage(String itemPromotionMessage) {
		this.itemPromotionMessage = itemPromotionMessage;
	}
	public String getItemPromotionUrl() {
		return itemPromotionUrl;
	}
	public void setItemPromotionUrl(String itemPromotionUrl) {
		this.itemPromotionUrl = itemPromotionUrl;
	}
	
	/**
	 * jsonArr must not be null. Detail messages "A" and "B" join as "A\nB", with no newline after
	 * the last. The URL is overwritten on each detail, so the last detail's URL wins; with no
	 * details the message is "" and the URL stays null.
	 */
	public static List<PromotionRuleEntity> parseList(JSONArray jsonArr) {
		List<PromotionRuleEntity> listRule 	= new ArrayList<PromotionRuleEntity>();
		PromotionRuleEntity rule;
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.optJSONObject(i);
			rule = new PromotionRuleEntity();
			rule.setPromotionLableName(jsonObj.optString("promotionLableName"));
			String textMessage = "";
			// optJSONArray gives null when the key is missing, which the check below treats as no
			// details.
			JSONArray array = jsonObj.optJSONArray("promotionRuleDetailList");
			if (null != array) {
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.optJSONObject(j);
					textMessage += object.optString("itemPromotionMessage");
					if (j != array.length() - 1) {
						textMessage += "\n";
					}
					rule.setItemPromotionUrl(object.optString("itemPromotionUrl"));
				}
			}
			rule.setItemPromotionMessage(textMessage);
			listRule.add(rule);
		}
		return listRule;
	}
}
