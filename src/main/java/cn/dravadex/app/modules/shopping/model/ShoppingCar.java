/*
 * Holds the cart item count along with a deprecated string form. The constructor passes both
 * values through their setters, so an empty string argument leaves the string at its "" default.
 */
package cn.dravadex.app.modules.shopping.model;

import cn.dravadex.app.common.StringUtils;

import java.io.Serializable;

/**
 * 购物车
 * 
 */
public class ShoppingCar implements Serializable {

	private static final long serialVersionUID = 1L;

	public ShoppingCar(String shoppingCartString, int shoppingCartCount) {

		setShoppingCartString(shoppingCartString);
		setShoppingCartCount(shoppingCartCount);
	}

	@Deprecated
	private String shoppingCartString = "";
	private int shoppingCartCount = 0;// 购物车物品数量

	@Deprecated
	public String getShoppingCartString() {
		return shoppingCartString;
	}

	@Deprecated
	public void setShoppingCartString(String shoppingCartString) {
		// An empty value is ignored and the previous string is kept, so the field can't be cleared
		// through this setter.
		if(!StringUtils.isEmpty(shoppingCartString))
			this.shoppingCartString = shoppingCartString;
	}

	public int getShoppingCartCount() {
		return shoppingCartCount;
	}

	public void setShoppingCartCount(int shoppingCartCount) {
		this.shoppingCartCount = shoppingCartCount;
	}
}
