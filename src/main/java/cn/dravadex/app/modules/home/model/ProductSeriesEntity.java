package cn.dravadex.app.modules.home.model;

/**
 * A series of a brand in the product list's filter; id 0 stands for "all".
 */
public class ProductSeriesEntity {

	private int productId;
	private String productName;
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

}
