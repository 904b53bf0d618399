package cn.dravadex.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A service item: of a merchant (to book, selected when chosen) or of a service order (its state
 * text and operation status: -1 cancelled, 0 booked, 1 served and to pay, 2 paid, 3 commented,
 * 4 partly paid), with its child items shown when expanded.
 */
public class ServiceOrderItem {
	private int id;
	private String name = "";
	private double price;
	private String statusText = "";
	private int operationStatus;
	private boolean selected;
	private boolean expanded;
	private List<ServiceOrderItem> childItems = new ArrayList<ServiceOrderItem>();

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getStatusText() {
		return statusText;
	}

	public int getOperationStatus() {
		return operationStatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public List<ServiceOrderItem> getChildItems() {
		return childItems;
	}

	public void setChildItems(List<ServiceOrderItem> childItems) {
		this.childItems = childItems;
	}
}
