/*
 * Groups one project's id, name and charge with its parts in a raw List. setParts replaces the
 * list, and getParts returns the held one, so additions through it change this project.
 */
package cn.dravadex.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A project of a record's detail with its charge and its parts (RecordPart).
 */
public class RecordProject {
	private int projectId;
	private String projectName;
	private String projectCharge;
	/**
	 * Starts empty, so getParts returns a list until setParts is given null.
	 */
	private List parts = new ArrayList();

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

	public List getParts() {
		return parts;
	}

	public void setParts(List parts) {
		this.parts = parts;
	}
}
