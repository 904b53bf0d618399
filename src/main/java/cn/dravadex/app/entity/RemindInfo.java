package cn.dravadex.app.entity;

/**
 * The car's reminder: the next date and project due, the others due with it, the remind date, the last
 * maintenance date and the mileage.
 */
public class RemindInfo {
	private String nextTime;
	private String nextProject;
	private String otherProjects;
	private String remindDate;
	private String lastDate;
	private int mileage;

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String getNextProject() {
		return nextProject;
	}

	public void setNextProject(String nextProject) {
		this.nextProject = nextProject;
	}

	public String getOtherProjects() {
		return otherProjects;
	}

	public void setOtherProjects(String otherProjects) {
		this.otherProjects = otherProjects;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(String remindDate) {
		this.remindDate = remindDate;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
}
