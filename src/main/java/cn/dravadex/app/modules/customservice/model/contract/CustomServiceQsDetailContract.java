/*
 * The presenter posts a question-detail request, and the view gets raw response text on success or
 * a failure message string.
 */
package cn.dravadex.app.modules.customservice.model.contract;

import java.util.LinkedHashMap;

public interface CustomServiceQsDetailContract {
	interface View {
		//获取问题详情数据
		void loadDataSuccess(String responeString);
		void loadDataFailed(String message);
	}
	interface Presenter{
		/**
		 * 获取问题详情数据
		 */
		void loadData(String url, LinkedHashMap<String,String> postsMap);
	}
}
