package cn.dravadex.app.entity;

import java.util.ArrayList;
import java.util.List;

/** What a reservation shows: the merchant and its service items (those already chosen are selected). */
public class ReservationService extends MerchantInfo {
	private List<ServiceOrderItem> items = new ArrayList<ServiceOrderItem>();

	public List<ServiceOrderItem> getItems() {
		return items;
	}
}
