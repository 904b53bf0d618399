/*
 * Holds the cart state returned after an add-to-cart request. parse turns a JSON object string
 * into an instance but fills only the total item count; Shopcart is set only through its setter.
 */
package cn.dravadex.app.modules.home.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShoppingCartEntity {
	
	private String Shopcart;
	private int cartTotalItemCount;
	
	public String getShopcart() {
		return Shopcart;
	}
	public void setShopcart(String shopcart) {
		Shopcart = shopcart;
	}
	
	public int getCartTotalItemCount() {
		return cartTotalItemCount;
	}

	public void setCartTotalItemCount(int cartTotalItemCount) {
		this.cartTotalItemCount = cartTotalItemCount;
	}


	public static AddShoppingCartEntity parse(String jsonResult)
			throws JSONException {
		// Stays null when init yields no object, so callers of parse must handle a null result.
		AddShoppingCartEntity item = null;
		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonResult);
		if (jsonObject != null){
			item = new AddShoppingCartEntity();
			// getInt throws JSONException when "totalItemCount" is missing or not numeric, which
			// aborts the whole parse instead of defaulting to 0.
			item.setCartTotalItemCount(jsonObject.getInt("totalItemCount"));
		}
		return item;
	}

}
