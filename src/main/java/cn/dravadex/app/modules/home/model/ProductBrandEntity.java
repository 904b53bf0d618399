/*
 * Plain bean for one brand: its id, its name and the series listed under it.
 */
package cn.dravadex.app.modules.home.model;

import java.util.List;

/**
 * A brand in the product list's filter, with its series ("productList").
 */
public class ProductBrandEntity {

	/**
	 * 0 until set.
	 */
	private int brandId;
	private String brandName;
	/**
	 * Null until setSeriesEntities is called; the list is stored as given, not copied.
	 */
	private List<ProductSeriesEntity> seriesEntities;
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public List<ProductSeriesEntity> getSeriesEntities() {
		return seriesEntities;
	}
	public void setSeriesEntities(List<ProductSeriesEntity> seriesEntities) {
		this.seriesEntities = seriesEntities;
	}

}
