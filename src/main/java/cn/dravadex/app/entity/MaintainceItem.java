package cn.dravadex.app.entity;

/**
 * A part of a maintenance record: type 1 bought in an order (orderId, itemId, its category and
 * product), type 2 added by hand; with its project, dosage and charge (yuan, as text). state 1 marks it
 * chosen in the order parts list.
 */
public class MaintainceItem extends RecordPart {
	private int type;
	private int projectId;
	private String projectName;
	private int categoryId;
	private int productId;
	private int state;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
