package cn.dravadex.app.entity;

/**
 * A maintenance project of the home's project pages: id, name and picture.
 */
public class ProjectItem {
	private int projectId;
	private String name;
	private String imageUrl;

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
