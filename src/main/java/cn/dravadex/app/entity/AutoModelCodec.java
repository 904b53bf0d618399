package cn.dravadex.app.entity;

import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;

import org.json.JSONException;

/**
 * The older screens' car model: the car chosen on the main screens (CurrentRequestAutoModel),
 * its id being the model's sub id; encode/toJson give the "autoModel" parameter the main
 * screens send (CurrentRequestAutoModel.toJsonStr).
 */
public class AutoModelCodec {
	private final CurrentRequestAutoModel model;

	public AutoModelCodec(CurrentRequestAutoModel model) {
		this.model = model;
	}

	public int getId() {
		return model.getAutoModelSubId();
	}

	public int getModelSubId() {
		return getId();
	}

	public int getYear() {
		return model.getYear();
	}

	public int getModelId() {
		return getId();
	}

	public String getFirstTime() {
		return model.getFirstTime();
	}

	/** The first use ("yyyy-MM"), under its older names. */
	public String getModelDate() {
		return getFirstTime();
	}

	public String getBuyDate() {
		return getFirstTime();
	}

	public static String toJson(AutoModelCodec autoModel) throws JSONException {
		return autoModel.model.toJsonStr();
	}

	public static String encode(AutoModelCodec autoModel) throws JSONException {
		return toJson(autoModel);
	}
}
