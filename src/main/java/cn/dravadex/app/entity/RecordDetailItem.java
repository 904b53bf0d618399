/*
 * Flattens a record's projects and parts into rows of one list. It inherits the part fields from
 * RecordPart and adds the project fields, and rowType tells which set a row uses.
 */
package cn.dravadex.app.entity;

/**
 * A row of a record's detail list: rowType 0 a project, 1 one of its parts.
 */
public class RecordDetailItem extends RecordPart {
	/**
	 * Defaults to 0, so a row reads as a project row until it is set.
	 */
	private int rowType;
	private int projectId;
	private String projectName;
	private String projectCharge;

	public int getRowType() {
		return rowType;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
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

	public String getProjectCharge() {
		return projectCharge;
	}

	public void setProjectCharge(String projectCharge) {
		this.projectCharge = projectCharge;
	}
}
