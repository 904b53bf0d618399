package cn.dravadex.app.entity;

/**
 * The reminder list's head: the car's mileage and its average km a month.
 */
public class RemindSummary {
	private int mileage;
	private int avgKM;

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public int getAvgKM() {
		return avgKM;
	}

	public void setAvgKM(int avgKM) {
		this.avgKM = avgKM;
	}
}
