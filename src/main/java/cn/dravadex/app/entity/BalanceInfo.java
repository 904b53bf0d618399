/*
 * Parses one page of account records with its balance into a BalanceInfo. parse is the only
 * writer, and getItems returns the held list itself.
 */
package cn.dravadex.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an account's records (refund or cash back) with the account's balance:
 * body {"balance": 12.5, "items": [{"amount", "remark", "createTime"}]}.
 */
public class BalanceInfo {
	private String balance = "0.00";
	private List<BalanceItem> items = new ArrayList<BalanceItem>();

	public static BalanceInfo parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		BalanceInfo info = new BalanceInfo();
		// optString returns a number in its string form, so 12.5 gives "12.5", not "12.50"; a
		// missing key gives "0.00".
		info.balance = json.optString("balance", "0.00");
		JSONArray list = json.optJSONArray("items");
		// The null check lets a body without "items" give an empty list instead of failing.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			BalanceItem item = new BalanceItem();
			item.amount = o.optString("amount");
			item.remark = o.optString("remark");
			item.createTime = o.optString("createTime");
			info.items.add(item);
		}
		return info;
	}

	public String getBalance() {
		return balance;
	}

	public List<BalanceItem> getItems() {
		return items;
	}

	public static class BalanceItem {
		public String amount, remark, createTime;
	}
}
