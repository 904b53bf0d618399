package cn.dravadex.app.entity;

import cn.dravadex.app.common.AppSession;

/**
 * The older screens' login session: the user logged in through the main login (AppSession); its
 * login parameter is the ticket the pages get as "luser" (null while logged out).
 */
public class UserSession {
	private static final UserSession instance = new UserSession();
	private static String loginParams;

	public static UserSession getInstance() {
		return instance;
	}

	/** Reads the login again from AppSession. */
	public static void refresh() {
		AppSession session = AppSession.getInstance();
		loginParams = session.isLogin ? session.getLoginInfo().getTicket() : null;
	}

	public static String getLoginParams() {
		return loginParams;
	}

	public String getLoginUser() {
		refresh();
		return loginParams;
	}
}
