package cn.dravadex.app.modules.question.parser;

import cn.dravadex.app.entity.PageResult;

import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Q&A lists and pages out of the server's answers.
 */
public class MessageParser {

	/** The objects of an array; none for a missing one. */
	public static List<JSONObject> parseList(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** The page's total count ("tCount"); a missing page leaves it 0. */
	public static void parsePage(PageResult<?> result, JSONObject page) {
		if (page != null) {
			result.setTotalCount(page.optInt("tCount"));
		}
	}

	/** Success and message of a call made with execSync, and its page. */
	public static <T> PageResult<T> parseResult(MApiResponse response) {
		PageResult<T> result = new PageResult<T>();
		result.setSuccess(response.statusCode() == 200 && response.result() instanceof JSONObject);
		if (!result.isSuccess()) {
			result.setMessage(response.message() == null ? "网络异常，请稍后重试" : response.message().content());
		} else {
			parsePage(result, ((JSONObject) response.result()).optJSONObject("page"));
		}
		return result;
	}
}
