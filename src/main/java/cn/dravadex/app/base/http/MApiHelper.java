/*
 * Builds signed POST requests for the API. Arguments arrive as a map or as alternating strings and
 * become a JSON body. buildSignedUrl turns the endpoint into a full URL with user, channel and
 * vehicle parameters and an MD5 sign over that body, and BasicMApiRequest sends it. The sign is
 * computed from the same JSON text that the arguments are rebuilt from.
 */
package cn.dravadex.app.base.http;

import android.content.Context;
import android.util.Log;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.Conf;
import cn.dravadex.app.common.JsonHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.service.statistics.YcAgent;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.BasicMApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.Protocol;

import java.util.HashMap;

import org.json.JSONObject;

public class MApiHelper
{

	/**
	 * POST 请求mapi方法合集
	 * @param mContext
	 * @param apiUrl		不含host的接口url例如：order/pay/alipay_v5_2_2.ashx
	 * @return
	 */
	public static MApiRequest mapiPostMap(Context mContext, String apiUrl, HashMap<String, Object> params)
	{
		// The map is flattened into the varargs form and sent over HTTP, the same path
		// mapiPostArgs takes.
		return mapiPost(mContext, apiUrl, Protocol.HTTP,
				StringUtils.parseList(params));
	}

	public static MApiRequest mapiPostArgs(Context mContext, String apiUrl, String... args)
	{
		return mapiPost(mContext, apiUrl, Protocol.HTTP, args);
	}


	public static String buildSignedUrl(Context context,String apiUrl,String body)
	{
		String apiUrlPath = "";
		// A URL starting with "http" is used as it is; any other value is treated as a path and
		// appended to URLConfig.URL_API_HOST.
		if (apiUrl.startsWith("http"))
		{
			apiUrlPath = apiUrl;
		}
		else {
			apiUrlPath = URLConfig.URL_API_HOST +apiUrl;
		}

		apiUrlPath+= JsonHelper.getUserAgent(context);

		apiUrlPath += "&luser=";
		apiUrlPath += UIHelper.getSPValue(context, "user.ticket");
		if(!StringUtils.isEmpty(YcAgent.getA_mktg())){
			apiUrlPath += "&mktg="+YcAgent.getA_mktg();
		}
		if(!StringUtils.isEmpty(YcAgent.getA_chl())){
			apiUrlPath += "&channel="+YcAgent.getA_chl();
		}

		CurrentAutoModel currentAutoModel = AppSession.getInstance().getCurrentAutoModel(context);
		// getCurrentAutoModel returns an empty model rather than null when none is saved, so only
		// the inner model is null-checked. A year or sub id of 0 counts as unset and is left out
		// of the URL.
		if(currentAutoModel.getAutoModel() != null&&currentAutoModel.getAutoModel().getYear() != 0)
			apiUrlPath+="&autoModeYear="+currentAutoModel.getAutoModel().getYear();
		if(currentAutoModel.getAutoModel() != null&&currentAutoModel.getAutoModel().getAutoModelSubId() != 0)
			apiUrlPath+="&autoModelSubId="+currentAutoModel.getAutoModel().getAutoModelSubId();
		// The sign must stay the last parameter, because its value is the digest that ends the
		// URL.
		apiUrlPath+= "&sign=";
		// The digest input is "[body][IMEI][ticket][key]". The replaceAll turns JSON's escaped
		// "\/" back into "/", so {"u":"a\/b"} is signed as {"u":"a/b"}. The proimglist endpoint
		// uses a different fixed value in the key slot than Conf._appKey.
		if(apiUrlPath.contains("/6_0/system/proimglist"))
			apiUrlPath += StringUtils.toMD5("["+ body.toString().replaceAll("\\\\/","\\/") +"][" +
					AgentUtil.getIMEI(context)
					+ "][" + UIHelper.getSPValue(context, "user.ticket")+ "][YOUR_SIGN_SECRET]");
		else
		apiUrlPath += StringUtils.toMD5("["+ body.toString().replaceAll("\\\\/","\\/") +"][" + AgentUtil.getIMEI(context)
		+ "][" + UIHelper.getSPValue(context, "user.ticket")+ "]["+Conf._appKey+"]");
		return apiUrlPath;
	}

	public static MApiRequest mapiPost(Context context,
	                                    String apiUrl,
	                                    Protocol protocol,
	                                    String... args)
	{

		// Null args are replaced with one default pair, so the body is never empty.
		if (args == null)
		{
			args = new String[] { "A", "sampleapp" };
		}

		// The string form of this JSON is what gets signed. The args sent are regenerated from the
		// same object with the original count, which keeps the body and the sign consistent.
		JSONObject json = StringUtils.parseList(args);

		int nloop = (args.length);

		args = StringUtils.parseList(json, nloop);

		String apiUrlPath = buildSignedUrl(context,apiUrl,NBSJSONObjectInstrumentation.toString(json));
		Log.e("taaaa", "mapiPost: "+apiUrl);
		return BasicMApiRequest.mapiPost(apiUrlPath, protocol, args);
	}

}
