package cn.dravadex.app.entity;

import cn.dravadex.app.modules.common.model.CurrentAutoModel;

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

	public String getAutoModelName() {
		return car.getAutoModelName();
	}
}
