package cn.dravadex.app.entity;

import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;

/**
 * The older screens' current car: the one chosen on the main screens (AppSession's
 * CurrentAutoModel). Its model goes under several older names (getAutoModel, getModel,
 * getCarModel, getModelId, getUserCar); null while no model is chosen.
 */
public class UserCarInfo {
	private final CurrentAutoModel car;

	public UserCarInfo(CurrentAutoModel car) {
		this.car = car;
	}

	public AutoModelCodec getAutoModel() {
		return car.getAutoModel() == null ? null : new AutoModelCodec(car.getAutoModel());
	}

	public AutoModelCodec getModel() {
		return getAutoModel();
	}

	public AutoModelCodec getCarModel() {
		return getAutoModel();
	}

	public AutoModelCodec getModelId() {
		return getAutoModel();
	}

	public AutoModelCodec getUserCar() {
		return getAutoModel();
	}

	public int getMileage() {
		return car.getCurrentKM();
	}

	/** The mileage now, also sent with the car's model (its "mileage"). */
	public void setMileage(int mileage) {
		car.setCurrentKM(mileage);
		car.getAutoModel().setMileage(mileage);
	}

	public String getModelName() {
		return car.getCurrentAutoModelName();
	}

	/** The reminders' date of the car: its model's year, which a chosen car has; blank when none is. */
	public String getRemindDate() {
		return car.hasAutoModel() ? String.valueOf(car.getAutoModel().getYear()) : "";
	}

	/** The first and last year and month (yyyyMM) the car's records and first use may have. */
	public int getStartYearMonth() {
		return car.getStartYearMonth();
	}

	public int getEndYearMonth() {
		return car.getEndYearMonth();
	}

	public int getFirstTime() {
		return getStartYearMonth();
	}

	public int getLastTime() {
		return getEndYearMonth();
	}

	public String getAutoModelName() {
		return car.getAutoModelName();
	}

	/** The car as it is sent with requests (its first use date: getFirstTime, "yyyy-MM"). */
	public CurrentRequestAutoModel getCarDetail() {
		return car.getAutoModel();
	}

	/** 0 while the car has a model chosen, 1 when none is (the model was dropped). */
	public int getStatus() {
		return car.hasAutoModel() ? 0 : 1;
	}

	/** The model chosen (its sub id and year); null while none is. */
	public AutoModelCodec getModelSub() {
		return car.hasAutoModel() ? getAutoModel() : null;
	}
}
