/*
 * Forms a tree of models: each node has an id, a name, an area id and a list of child nodes of the
 * same type, which stays null until set.
 */
package cn.dravadex.app.modules.common.model;

import java.util.List;

public class MainAutoModelEntity {
	private int mainAutoModelId;
	private String mainAutoModelName;
	private List<MainAutoModelEntity>children;
	private int autoAreaId;
	
	public int getMainAutoModelId() {
		return mainAutoModelId;
	}
	public void setMainAutoModelId(int mainAutoModelId) {
		this.mainAutoModelId = mainAutoModelId;
	}
	public String getMainAutoModelName() {
		return mainAutoModelName;
	}
	public void setMainAutoModelName(String mainAutoModelName) {
		this.mainAutoModelName = mainAutoModelName;
	}
	public List<MainAutoModelEntity> getChildren() {
		return children;
	}
	public void setChildren(List<MainAutoModelEntity> children) {
		this.children = children;
	}

	public int getAutoAreaId() {
		return autoAreaId;
	}

	public void setAutoAreaId(int autoAreaId) {
		this.autoAreaId = autoAreaId;
	}

	/**
	 * Returns just the name, so anything rendering the node through toString shows only that, and
	 * gets null when the name is unset.
	 */
	@Override
	public String toString() {
		return mainAutoModelName;
	}

}
