package cn.dravadex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A service category of the service orders, with its sub-categories; selected marks the one chosen. */
public class Category implements Serializable {
	private int id;
	private String name = "";
	private List<Category> children = new ArrayList<Category>();
	private boolean selected;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Category> getChildren() {
		return children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
