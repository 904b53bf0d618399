/*
 * Holds one maintenance record as mutable fields plus a raw list of its projects. Every value,
 * including time, mileage and the charges, is kept as text, so no number parsing or formatting
 * happens here. Each field is set and read only through its own accessor.
 */
package cn.dravadex.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A maintenance record as its detail shows it: time ("yyyy.MM"), mileage, station, charge with its
 * make-up, remark and projects (RecordProject); in the record list, its projects' names.
 */
public class RecordDetail {
	private String recordId;
	private String time;
	private String mileage;
	private String stationName;
	private String stationCharge;
	private String charge;
	private String chargeDetail;
	private String remark;
	private String projectNames;
	/**
	 * A raw List created empty with no setter, so entries are added through getProjects to this
	 * same list. Its elements are not type-checked, so a reader casts each one.
	 */
	private List projects = new ArrayList();

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationCharge() {
		return stationCharge;
	}

	public void setStationCharge(String stationCharge) {
		this.stationCharge = stationCharge;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getChargeDetail() {
		return chargeDetail;
	}

	public void setChargeDetail(String chargeDetail) {
		this.chargeDetail = chargeDetail;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * projectNames is separate from projects, and setting one does not update the other.
	 */
	public String getProjectNames() {
		return projectNames;
	}

	public void setProjectNames(String projectNames) {
		this.projectNames = projectNames;
	}

	public List getProjects() {
		return projects;
	}
}
