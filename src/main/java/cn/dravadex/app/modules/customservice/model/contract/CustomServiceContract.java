/*
 * Pairs a presenter that posts detail and question-list requests with a view that gets each result
 * as raw response text on success or as a message on failure.
 */
package cn.dravadex.app.modules.customservice.model.contract;

import java.util.LinkedHashMap;

public interface CustomServiceContract {

	interface View {
		//获取详情数据
		void loadDataSuccess(String responeString);
		void loadDataFailed(String message);

		//获取问题列表
		void loadQsListSuccess(String responeString);
		void loadQsListFailed(String message);
	}

	interface Presenter{
		/**
		 * 获取详情数据
		 */
		void loadData(String url, LinkedHashMap<String,String> postsMap);

		/**
		 * 获取问题列表
		 */
		void loadQsList(String url, LinkedHashMap<String,String> postsMap);
	}


}
