package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 城市选择器
 */
public interface CityPickContract {
	/**
	 * There are two requests. loadData answers through the loadData pair and getAreaList through
	 * the getAreaList pair.
	 */
	interface Presenter{
		/**
		 * 加载城市数据
		 * @param url
		 * @param pars
		 */
		void loadData(String url, LinkedHashMap<String, String> pars);
		/**
		 * 获取地区列表
		 * @param url
		 * @param pars
		 */
		void getAreaList(String url, LinkedHashMap<String, String> pars);

	}
	
	/**
	 * All callbacks pass raw strings, and failures give only a message.
	 */
	interface View{
		/**
		 * 数据加载成功回调
		 */
		void loadDataSuccess(String result);
		/**
		 * 数据加载失败回调
		 */
		void loadDataFailed(String error);
		/**
		 * 地区列表加载成功
		 */
		void getAreaListSuccess(String result);

		/**
		 * 地区列表加载失败回调
		 */
		void getAreaListFailed(String error);
	}
}
