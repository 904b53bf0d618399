/*
 * Pairs a presenter that posts the Qs type request and the PopQs list request with a view that
 * receives, for each, raw response text on success or a message on failure.
 */
package cn.dravadex.app.modules.customservice.model.contract;

import java.util.LinkedHashMap;

public interface New_CustomServiceContract {

	interface View {
		//获取Qs Type列表
		void loadQsSuccess(String responeString);
		void loadQsFail(String message);

		//获取热门问题列表
		void loadPopQsSuccess(String responeString);
		void loadPopQsFail(String message);
	}

	interface Presenter{
		/**
		 * 获取Qs Type列表
		 */
		void loadQsData(String url, LinkedHashMap<String,String> postsMap);

		/**
		 * 获取热门问题列表
		 */
		void loadPopQsList(String url, LinkedHashMap<String,String> postsMap);
	}

}
