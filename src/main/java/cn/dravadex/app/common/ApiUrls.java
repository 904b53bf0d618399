/*
 * Holds only string constants, read by the older screens' requests and pages. Most give an
 * existing URLConfig constant a second name, so both names lead to one path; the rest are literal
 * paths set here alone. Names are spelt as callers use them, lowercase ones included.
 */
package cn.dravadex.app.common;

/**
 * Paths on the API host (URLConfig.URL_API_HOST) of the older screens' requests and pages. Where
 * URLConfig names the same endpoint, the path is its constant.
 */
public class ApiUrls {
	// service orders
	public static final String ORDER_INDEX_URL = URLConfig.SERVICE_ORDER_SERVICE_CATEGORY;
	public static final String MERCHANT_LIST_URL = URLConfig.SERVICE_ORDER_MERCHANT_LIST;
	public static final String MERCHANT_WEB_LIST_URL = URLConfig.SERVICE_ORDER_MERCHANT_WEB;
	public static final String MERCHANT_DETAIL_URL = URLConfig.SERVICE_ORDER_MERCHANT_DETAIL;
	public static final String RESERVATION_LOAD_URL = URLConfig.SERVICE_ORDER_RESERVATIONSERVICE_CONFIRM;
	public static final String RESERVATION_SUBMIT_URL = URLConfig.SERVICE_ORDER_RESERVATIONSERVICE_SUBMIT;
	public static final String SERVICE_RESERVATION_SUCCESS = URLConfig.SERVICE_ORDER_RESERVATION_SUCCESS;
	/**
	 * A literal path is a slash followed by the constant's own name; with no URLConfig
	 * counterpart, this file is the only place it is set.
	 */
	public static final String SERVICE_ORDER_PROTOCOL = "/SERVICE_ORDER_PROTOCOL";
	public static final String SERVICE_ORDER_ACTIVATE = "/SERVICE_ORDER_ACTIVATE";
	public static final String SERVICE_ORDER_ACTIVATE_MOBILE = "/SERVICE_ORDER_ACTIVATE_MOBILE";
	public static final String SERVICE_ORDER_ACTIVATE_VCODE = "/SERVICE_ORDER_ACTIVATE_VCODE";
	public static final String SERVICE_ORDER_PAY_INIT = "/SERVICE_ORDER_PAY_INIT";
	/**
	 * The pay submit and pay result paths are URLConfig's payment constants, though the names here
	 * keep the service-order prefix.
	 */
	public static final String SERVICE_ORDER_PAY = URLConfig.SERVICE_ORDER_SERVICEPAY_SUBMIT;
	public static final String SERVICE_ORDER_PAY_RESULT = URLConfig.PAYMENT_SERVICEORDER_PAYSUCCESS;
	/**
	 * The list, the detail and the comment paths below come from URLConfig constants with the
	 * URL_MINE prefix, spelt there as they stand.
	 */
	public static final String SERVICE_ORDER_LIST = URLConfig.URL_MINE_GET_SERVICEORDER_LIST;
	public static final String SERVICE_ORDER_DETAIL = URLConfig.URL_MINE_SERVICEORDRE_DETAIL;
	public static final String SERVICE_ORDER_CHILD_ITEMS = "/SERVICE_ORDER_CHILD_ITEMS";
	public static final String SERVICE_ORDER_PAY_INFO = "/SERVICE_ORDER_PAY_INFO";
	public static final String SERVICE_ORDER_COMMENT = URLConfig.URL_MINE_SERVICEORDER_COMMENT;
	/**
	 * SERVICE_COMMENT and SERVICE_ORDER_COMMENT name two different URLConfig constants, so they
	 * are separate paths.
	 */
	public static final String SERVICE_COMMENT = URLConfig.URL_MINE_SERVICEORDER_STATION_COMMNET;
	public static final String SERVICE_AREA_LIST = URLConfig.SERVICE_ORDER_SELECT_AREA;

	// maintenance records and reminders of the older home
	public static final String MAINTAIN_RECORDS = URLConfig.URL_MAINTAINCE_RECORD;
	public static final String MAINTAIN_RECORD_DETAIL = URLConfig.URL_MAINTAINCE_RECORD_DETAIL;
	public static final String SAVE_MAINTAIN_RECORD = URLConfig.URL_MAINTAINCE_RECORD_ADD;
	public static final String DELETE_MAINTAIN_RECORD = URLConfig.URL_MAINTAINCE_RECORD_DELETE;
	public static final String MAINTAIN_PROJECTS = URLConfig.URL_MAINTAINCE_RECORD_PROJECT;
	/**
	 * The lowercase names are kept as callers use them; renaming one means changing every caller.
	 */
	public static final String maintaince_partsList = URLConfig.URL_MANITAINCE_RECORD_PARTS;
	public static final String RMA_AUTO_MODEL = URLConfig.URL_MAINTAINCE_RECORD_RMAORDER;
	public static final String REMIND_INFO = URLConfig.URL_MAINTAINCE_REMIND;
	public static final String REMIND_FIRST_TIME = URLConfig.URL_MAINTAINCE_REMIND_FIRST;
	public static final String REMIND_SUBMIT = URLConfig.URL_MAINTAINCE_REMIND_SECOND;
	public static final String REMIND_SAVE = URLConfig.URL_MAINTAINCE_REMIND_UPDATE;
	/**
	 * REMIND_INIT, like AUTO_MODEL_INFO below, is a literal path with no URLConfig counterpart.
	 */
	public static final String REMIND_INIT = "/REMIND_INIT";
	public static final String maintaince_remindList = URLConfig.URL_MAINTAINCE_REMIND_HIGH;
	public static final String maintaince_remindSave = URLConfig.URL_MAINTAINCE_REMIND_HIGH_SET;
	public static final String AUTO_MODEL_INFO = "/AUTO_MODEL_INFO";
	public static final String TIRE_SPECS = URLConfig.URL_MART_TIRE_FILTER;
	/**
	 * The ad and article lists sit in this group, though their URLConfig constants belong to other
	 * sections.
	 */
	public static final String AD_LIST = URLConfig.URL_SYSTEM_AD_IMG;
	public static final String ARTICLE_LIST = URLConfig.RIDERS_CIRCLE_LIST_COMMENT;

	// orders: cancel with a reason, the submitted order's summary
	public static final String ORDER_CANCEL_REASONS = URLConfig.URL_MINE_ORDER_CANCLE;
	/**
	 * The submit path is URLConfig's cancel constant with _SUBMIT added; the reasons path is the
	 * bare one.
	 */
	public static final String ORDER_CANCEL_SUBMIT = URLConfig.URL_MINE_ORDER_CANCLE_SUBMIT;
	public static final String ORDER_QUERY = URLConfig.URL_SHOPPING_ORDERSUCCESS;

	// riders' circle: a maintenance record posted with its photos
	public static final String CIRCLE_RECORD_UPLOAD_URL = URLConfig.RIDERS_CIRCLE_SEND_COMMEN;
}
