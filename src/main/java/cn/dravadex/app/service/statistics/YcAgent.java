/*
 * Collects device, app and session details into static fields once, then sends one statistics
 * record per page pause and one per reported exception through StatisticsService. init must run
 * first, because getStatModel builds every record from the fields it fills. onResume stamps the
 * page start and setA_ltime can stamp an end. onPause turns both into visit time and duration,
 * then keeps the page name as the referrer for the next record.
 */
package cn.dravadex.app.service.statistics;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;

import java.util.Date;

/**
 * 统计sdk使用辅助类
 */
public class YcAgent {
	private static String a_guid;
	private static String a_lip;
	private static String a_rip;
	private static String a_arg;
	private static String a_ntype;// 网络状态
	private static String a_atype;// 设备类型
	private static String a_car;// 默认车型 json串
	private static String a_shopcar;
	private static String a_mktg;// 营销信息
	private static String a_vname;// 页面调用类名
	private static String a_vref;// 前象页面名称
	private static String a_os;
	private static String a_chl;// 渠道

	private static String a_pb;// 品牌信息
	private static String a_re;// 分辩率
	private static String a_ver;// 版本号
	private static String a_telp;// 运营商

	private static Date bDate;
	private static Date eDate;

	public static void init(Context context, AppApplication curApp) {
		StatisticsService.init(context);
		a_atype = "ANDROID";
		a_guid = AgentUtil.getIMEI(context);
		a_lip = AgentUtil.getAndroidId(context);
		a_arg = AgentUtil.getAgent();
		a_os = AgentUtil.getAndroidRelease();
		a_pb = AgentUtil.getMobileBrand();
		// The context is cast to Activity, so init throws ClassCastException for any other
		// Context. The value is height then width, for example "1920*1080".
		a_re = AgentUtil.getDisplayHeight((Activity) context) + "*"
				+ AgentUtil.getDisplayWidth((Activity) context);
		a_ver = AgentUtil.getAppVersionName(context);
		a_telp = AgentUtil.getSimOperatorInfo(context);
		a_ntype = AgentUtil.getNetType(context);
		a_rip = URLConfig.URL_API_HOST;
		a_chl = AgentUtil.getChannel(context);
		// With no current vehicle model in the session, a_car becomes an empty string rather than
		// null.
		setA_car(curApp);
	}

	/**
	 * onResume时调用
	 */
	public static void onResume(Context context) {
		// Clearing eDate drops an end time left over from the previous page, so only a setA_ltime
		// call after this resume supplies one.
		bDate = AgentUtil.getDate();
		eDate = null;
	}

	/**
	 * onPause调用
	 */
	public static void onPause(Context context, AppApplication curApp) {
		onPause(context, null, curApp);
	}

	/**
	 * onPause调用
	 */
	public static void onPause(Context context, Fragment f, AppApplication curApp) {
		try {
			StatModel m = getStatModel();

			// A fragment's class name wins over the hosting context's, so fragment pages are
			// reported under their own name.
			if (f != null)
				a_vname = f.getClass().getSimpleName();
			else
				a_vname = context.getClass().getSimpleName();

			m.setA_uid(AppSession.getInstance().getLoginInfo().getUserID());
			m.setA_gps("(la:"+AppSession.getInstance().latitude+"|lon:"
					+AppSession.getInstance().longtitude+")");
			m.setA_vname(a_vname);
			m.setA_vref(a_vref);
			m.setA_shopcar(AppSession.getInstance().getShoppingCart(context)
					.getShoppingCartString());
			m.setA_vtime(AgentUtil.formatDate(bDate));
			m.setA_ltime(AgentUtil.getDistDates(bDate, eDate)+"");

			StatisticsService.stat(m);
			// This is set only after the record is sent, so the next record names this page as its
			// referrer. If anything above throws, the referrer stays unchanged.
			a_vref = a_vname;
		} catch (Exception ex) {
			// Any failure is printed and the record is dropped, so a pause never throws to the
			// caller.
			ex.printStackTrace();
		}
	}

	/**
	 * 统计基本参数 一些基础的统计数据
	 */
	private static StatModel getStatModel() {
		// uid、gps、vtime、ltime、vname、vref、eType、eMsg 留空
		return new StatModel("", "", a_guid, a_atype, a_lip, a_rip, a_mktg, a_arg, a_os, a_pb, a_re, a_ver, a_telp,
				a_ntype, "", "", a_car, a_shopcar, "", "", "", "", a_chl);
	}

	/**
	 * 异常统计
	 * 
	 * @param eType
	 * @param eMsg
	 */
	public static void doException(String eType, String eMsg) {
		try {
			StatModel m = getStatModel();
			// The page names are whatever the latest onPause left, so the exception is attributed
			// to the last paused page, with user id and GPS left blank.
			m.setA_vname(a_vname);
			m.setA_vref(a_vref);

			m.setA_eType(eType);
			m.setA_eMsg(eMsg);
			StatisticsService.stat(m);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void setA_car(AppApplication curApp) {
		if (AppSession.getInstance().getCurrentAutoModel(curApp.getApplicationContext()) != null)
			a_car = AppSession
					.getInstance()
					.getCurrentAutoModel(curApp.getApplicationContext())
					.getAutoModel().toJsonStr();
		else
			a_car = "";
	}

	public static void setA_mktg(String a_mktg) {
		YcAgent.a_mktg = a_mktg;
	}

	public static String getA_mktg() {
		return a_mktg;
	}

	public static void setA_ltime() {
		// Sets the end time read by the next onPause. It stays set until the following onResume
		// clears it.
		eDate = AgentUtil.getDate();
	}
	public static String getA_chl() {
		return a_chl;
	}
}
