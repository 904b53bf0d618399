/*
 * The presenter posts a question-list request, and the view receives raw response text on success
 * or a message string on failure.
 */
package cn.dravadex.app.modules.customservice.model.contract;

import java.util.LinkedHashMap;

public interface CustomServiceQsCommonContract {

	interface View {
		//获取问题列表
		void loadQsListSuccess(String responeString);
		void loadQsListFailed(String message);
	}

	interface Presenter{
		/**
		 * 获取问题列表
		 */
		void loadQsList(String url,LinkedHashMap<String,String> postsMap);
	}


}
