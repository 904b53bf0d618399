/*
 * A table of server addresses for the app, held as static String fields with no methods or
 * instance state. PRODUCTION_DOMAIN and base_phone_url are hosts: full mobile-web links are built
 * on the second, and URL_API_HOST starts out as the first. Every other relative path begins with
 * "/", so it can be joined straight onto a host with no slash of its own. Paths carrying $1 to $9
 * tokens are .aspx page templates whose tokens stay literal until a caller replaces them, while
 * the .ashx handler paths carry no query string. A few paths sit under two constant names.
 */
package cn.dravadex.app.common;

/**
 * Fields are read statically as URLConfig.NAME. Under Java rules, a static final String with a
 * constant initializer is inlined into every class that reads it at compile time, so changing one
 * of those values means recompiling its callers. The non-final host fields are read at run time
 * instead.
 */
public class URLConfig {
	public static final String PRODUCTION_DOMAIN = "https://app.autoshop.example/6_1";//生产环境
	/**
	 * A plain http host. Unlike PRODUCTION_DOMAIN, it ends in a slash and has no extra path
	 * segment.
	 */
	public static final String TEST_DOMAIN = "http://app.autoshop-test.example/";//测试环境
	
	//web
	public static final String base_phone_url = "https://mobile.autoshop.example/#/";
	public static final String WEB_ORDER_LIST = base_phone_url + "order/list"; //订单列表
	public static final String WEB_MAINTAIN_RECORD = base_phone_url + "maintain/record";//保养记录
	public static final String WEB_GOODS_LIST = base_phone_url + "goods/list";//商品列表
	public static final String WEB_GOODS_LIST_BY_KEYWORD = base_phone_url + "goods/list?keyword=";//商品列表 传关键字
	public static final String WEB_GOODS_LIST_BY_ID = base_phone_url + "goods/list?subNavId=";//商品列表 传商品目录id
	/**
	 * A complete URL on a different host. It is not built from base_phone_url, so changing that
	 * base leaves this link as it is.
	 */
	public static final String WEB_JIAYOU = "https://h5.autoshop.example/jiayou";//加油
	
	
	/**
	 * Starts as PRODUCTION_DOMAIN but is non-final. Any assignment, for example to TEST_DOMAIN,
	 * changes the host for every read that follows, and because it is not a constant, callers are
	 * not frozen to the initial value at compile time.
	 */
	public static String URL_API_HOST = PRODUCTION_DOMAIN;
	/**
	 * A separate, non-final http host. It is not derived from URL_API_HOST, so reassigning that
	 * field leaves this one untouched.
	 */
	public static String URL_API_HOST_STATION = "http://spp.autoshop.example";
	
	// 版本更新
	public final static String SERVICE_UPGRADE = "/versionupdate/getversion_1_0.ashx";
	
	// 国家
	public final static String URL_SYSTEM_PROVINCE = "/system/getprovincelist_1_0.ashx";
	/**
	 * A separate handler, getprovincelistbyorder, not a query option on URL_SYSTEM_PROVINCE; the
	 * two return from different files.
	 */
	public final static String URL_SYSTEM_PROVINCE_CITY_AREA = "/system/getprovincelistbyorder_1_0.ashx";
	
	// 城市
	public final static String URL_SYSTEM_CITY = "/system/getcitylist_1_0.ashx";
	/**
	 * Sits beside the city list but is its own handler; callers choose between the two by
	 * constant, not by parameter.
	 */
	public final static String URL_SYSTEM_GETCURRENTCITY = "/system/getcurrentcity_1_0.ashx";

	// 地区
	public final static String URL_SYSTEM_AREA = "/system/getarealist_1_0.ashx";

	// 广告
	public final static String URL_SYSTEM_AD = "/system/proimglist_1_1.aspx?sID=$1";
	/**
	 * Three proimglist variants exist: the .aspx page above with its sID token, and the _1_0 and
	 * _2_0 handlers here and below. They differ only in file name and version suffix.
	 */
	public final static String URL_SYSTEM_AD_IMG = "/system/proimglist_1_0.ashx";
	public final static String URL_SYSTEM_AD_IMGS = "/system/proimglist_2_0.ashx";

	// 上传图片
	public final static String URL_WEBVIEW_UPLOAD_IMG = "/system/uploadFile_1_0.ashx";

	// 服务站区域
	public final static String URL_STATION_AREA = "/station/getstationarea_1_0.ashx";

	// 服务站列表
	public final static String URL_STATION_LIST = "/station/getstationlist_1_1.ashx";

	// 服务站首页信息
	public final static String URL_SERVICESTATION_HOME = "/servicestation/home_1_0.ashx";

	// 服务站列表
	public final static String SERVICE_HOME_LIST = "/servicestation/list_1_0.ashx";

	// 服务站详情
	public final static String SERVICE_STATION_DETAIL = "/servicestation/detail_1_0.ashx";

	// 服务站图片
	public final static String SERVICE_STATION_PICTURE = "/servicestation/photolist_1_0.ashx";

	// 服务站项目列表
	public final static String SERVICE_STATION_PROJECT = "/servicestation/projectlist_1_0.ashx";

	// 服务站项目详情
	public final static String SERVICE_STATION_PROJECT_DETAIL = "/servicestation/projectdetail_1_0.ashx";

	// 服务站项目评论列表
	public final static String SERVICE_STATION_REVIEWLIST = "/servicestation/reviewlist_1_0.ashx";

	// 服务站项目提交评论
	public final static String SERVICE_STATION_PROJECT_SUBMIT = "/servicestation/submitreview_1_0.ashx";

	// 服务详情--美容内饰详情
	public final static String SERVICE_STATION_INTRODUCE = "/servicestation/intro_1_0.ashx";
	/**
	 * An .aspx page with no placeholders, so it can be used as is after a host.
	 */
	public final static String URL_GUIDE_MAINTAINCE = "/guide/maintenance.aspx";
	
	/**
	 * Four positional tokens in reading order: $1 stationid, $2 autoModelSubId, $3 ItemIds, $4
	 * rmasheetID.
	 */
	public final static String URL_STATION_DETAIL_WEB = "/ServiceStation/ServiceStation.aspx?stationid=$1&autoModelSubId=$2&ItemIds=$3&rmasheetID=$4";
	/**
	 * Tokens: $1 itemid, $2 autoModel, $3 userid. Each must be replaced before the page is
	 * requested, or the literal "$1" text is sent.
	 */
	public final static String URL_MART_PRODUCT_DETAIL_WEB = "/item/itemdetail_1_0.aspx?itemid=$1&autoModel=$2&userid=$3";
	/**
	 * Eight tokens, with longitude ($3, Lng) ahead of latitude ($4, Lat). Swapping them places the
	 * search at a mirrored point.
	 */
	public final static String URL_SATATION_SEARCH_WEB = "/ServiceStation/ServiceStationList.aspx?cityId=$1&areaId=$2&Lng=$3&Lat=$4&Keywords=$5&Sort=$6&sortType=$7&Top=$8";
	/**
	 * Same eight-token query as URL_SATATION_SEARCH_WEB, changing only the page name, so one
	 * replacement routine can fill either.
	 */
	public final static String URL_SATATION_HOT_WEB = "/ServiceStation/HotServiceStation.aspx?cityId=$1&areaId=$2&Lng=$3&Lat=$4&Keywords=$5&Sort=$6&sortType=$7&Top=$8"; 

	/**
	 * 精美服务分类
	 */
	public final static String SERVICE_SHOP_FILTER_MENU = "/ServiceShop/GetServiceShopFilter_2_0.ashx";

	/**
	 * 精美服务获取门店
	 */
	public final static String SERVICE_SHOP_SHOPLIST = "/ServiceShop/GetServiceShopList_2_0.ashx";

	/**
	 * 精美服务项目列表
	 */
	public final static String SERVICE_SHOP_SERVICE_PROJECT = "/ServiceProject/GetServiceShopProject.ashx";

	/**
	 * 精美服务获取门店信息
	 */
	public final static String SERVICE_SHOP_SHOPINFO = "/ServiceShop/GetServiceShopInfo.ashx";
	/**
	 * Shares the GetServiceShopInfo handler name with SERVICE_SHOP_SHOPINFO but calls the _2_0
	 * file, so the two can return different shapes.
	 */
	public final static String SERVICE_SHOP_SHOPINFO_NEW = "/ServiceShop/GetServiceShopInfo_2_0.ashx";

	/**
	 * 精美服务获取门店美容内饰图片
	 */
	public final static String SERVICE_SHOP_GETSHOPIMG = "/ServiceShop/GetServiceShopImages.ashx";

	/**
	 * 精美服务精选匹配的门店
	 */
	public final static String SERVICE_SELECT_SHOPLIST = "/ServiceShop/GetServiceShopListMatch_2_0.ashx";

	/**
	 * 精美服务取消收藏门店
	 */
	public final static String SERVICE_SHOP_REMOVE_FAVSHOP = "/ServiceShop/RemoveFavShop_2_0.ashx";

	/**
	 * 精美服收藏门店
	 */
	public final static String SERVICE_SHOP_APPEND_FAVSHOP = "/ServiceShop/AppendFavShop_2_0.ashx";

	/**
	 * 个人中心收藏列表
	 */
	public static final String GET_FAVORITE_ITEM_LIST = "/usercenter/favourite/getfavitemlist_1_0.ashx";

	/**
	 * 个人中心删除收藏
	 */
	public static final String GET_REMOVE_FAVORITE_ITEM = "/usercenter/favourite/removefavitem_1_0.ashx";

	/**
	 * 个人中心添加收藏
	 */
	public static final String GET_APPEND_FAVORITE_ITEM = "/usercenter/favourite/appendfavitem_1_0.ashx";

	///////////////////////////买单合作 更多品质服务//////////////////////////////////////////////////////

	/**
	 * 服务大类-美容内饰、车身美容
	 */
	public final static String SERVICE_ORDER_SERVICE_CATEGORY = "/serviceorder/servicecategorylist_1_0.ashx";

	/**
	 * 服务中心列表
	 */
	public final static String SERVICE_ORDER_MERCHANT_LIST = "/serviceorder/merchantlist_1_0.ashx";

	/**
	 * 服务中心列表页面
	 */
	public final static String SERVICE_ORDER_MERCHANT_WEB = "/serviceorder/2_0/servicelist.aspx?categoryId=$1&Sort=$3&cityId=$4&areaId=$5&lng=$6&lat=$7&width=$8&height=$9&isscorefirst=$2";

	/**
	 * 服务中心明细
	 */
	public final static String SERVICE_ORDER_MERCHANT_DETAIL = "/serviceorder/servicestation_1_0.aspx?serviceId=$1&categoryId=$2";

	/**
	 * 服务项目列表
	 */
	public final static String SERVICE_ORDER_MERCHANT_ITEM_DETAIL = "/serviceorder/serviceItemDetail.aspx?servcieItemId=$1";
	/**
	 * Same page as the constant below, but without the isTop flag.
	 */
	public final static String SERVICE_ORDER_MERCHANT_ITEM_DETAIL_SERVICEs = "/serviceorder/servicestationall_1_0.aspx?serviceId=$1";
	/**
	 * Adds isTop=1 to the servicestationall page. With serviceId 7, the path becomes
	 * /serviceorder/servicestationall_1_0.aspx?serviceId=7&isTop=1.
	 */
	public final static String SERVICE_ORDER_MERCHANT_ITEM_DETAIL_TITLE = "/serviceorder/servicestationall_1_0.aspx?serviceId=$1&isTop=1";

	/**
	 * 预约服务
	 */
	public final static String SERVICE_ORDER_RESERVATIONSERVICE = "/serviceorder/reservationservice_1_0.ashx";

	/**
	 * 提交预约 再确认一下
	 */
	public final static String SERVICE_ORDER_RESERVATIONSERVICE_CONFIRM = "/serviceorder/reservationserviceOnit_1_0.ashx";

	/**
	 * 提交预约
	 */
	public final static String SERVICE_ORDER_RESERVATIONSERVICE_SUBMIT = "/serviceorder/submitreservationservice_2_0.ashx";

	/**
	 * 预约详情 成功之后
	 */
	public final static String SERVICE_ORDER_RESERVATION_SUCCESS = "/serviceorder/2_0/serviceordersuccess2_0.aspx?serviceId=$1";

	/**
	 * 提交预约失败
	 */
	public final static String SERVICE_ORDER_SUBMIT_ERROR = "/serviceorder/submiterror_1_0.ashx";

	/**
	 * 服务买单提交
	 */
	public final static String SERVICE_ORDER_SERVICEPAY_SUBMIT = "/usercenter/serviceorder/submitservicepay_4_0.ashx";

	/**
	 * 筛选更多
	 */
	public final static String SERVICE_ORDER_SELECT_FILTER = "/serviceorder/filtermeun_3_0.ashx";
	/**
	 * Kept beside the _3_0 filter menu as a separate handler, categorylist_2_2, with its own name.
	 */
	public final static String SERVICE_ORDER_SELECT_CATEGORY_OLD = "/serviceorder/categorylist_2_2.ashx";

	/**
	 * 筛选专题
	 */
	public final static String SERVICE_ORDER_SPECIAL = "/serviceorder/scorespecialtopic.aspx";

	/**
	 * 筛选地区
	 */
	public final static String SERVICE_ORDER_SELECT_AREA = "/serviceorder/getcityarea_1_0.ashx";

	/**
	 * 门店搜索
	 */
	public final static String SERVICE_ORDER_SELECT_GET_STATION_LIST = "/Station/ServiceShopList.ashx";

	/**
	 * 门店搜索菜单
	 */
	public final static String SERVICE_ORDER_GET_FILTER_MENU = "/serviceorder/ServiceShopFilterMenu.ashx";
	/**
	 * 门店列表
	 */
	public final static String SERVICE_ORDER_GET_STATION_LIST = "/Station/ServiceShopList.ashx";

	/**
	 * 更多品质服务首页
	 */
	public final static String URL_SERVICE_ORDER_HELP = "/serviceorder/servciehelper.aspx";

	/**
	 * 精选门店首页
	 */
	public final static String SERVICE_ORDER_SERVICE_DETAIL_SPECIAL = "/serviceorder/2_0/JumpToService.aspx?categoryId=$2&serviceId=$1";

	/**
	 * 活动
	 */
	public final static String ACT_ADS = "/news/default_1_0.ashx";
	/**
	 * This and the next constant share the /news/ folder with ACT_ADS.
	 */
	public final static String ACT_ALL = "/news/detaillist_1_0.ashx";
	/**
	 * Only the handler file name differs from ACT_ALL; neither carries a query string.
	 */
	public final static String ACT_DETAIL = "/news/detail_1_0.ashx";

	/**
	 * 车生活
	 */
	public final static String DAREN_ADDECPERIENCE = "/daren/addexperience_2_0.ashx";
	/**
	 * The remaining car-life paths below are mostly under /daren/.
	 */
	public final static String DAREN_AFTERSHARING = "/daren/aftersharing_1_0.ashx";
	public final static String DAREN_DETAIL = "/daren/detail_2_0.ashx";
	/**
	 * Points under /riderscircle/, not /daren/, despite its place in this group.
	 */
	public final static String DAREN_GET_ORDER_DATA = "/riderscircle/getorderdetail.ashx";
	public final static String DAREN_HOME_LIST = "/daren/default_1_0.ashx";
	public final static String DAREN_PARTS = "/daren/getorderlist_1_0.ashx";
	public final static String DAREN_SERVICE = "/daren/chooseservicestation_1_0.ashx";
	/**
	 * Lives in /daren/ and has no _N_M suffix, unlike its neighbours.
	 */
	public final static String URL_MINE_SHARE_DELETE = "/daren/delexperience.ashx";

	/**
	 * 圈子 车友motor
	 */
	public final static String RIDERS_APPMASTER = "/riderscircle/applywebmaster_1_0.ashx";
	/**
	 * The riders group mixes /riderscircle/, /car/ and /usercenter/ folders, so the prefix of a
	 * constant name does not tell which folder it calls.
	 */
	public final static String RIDERS_CANCLE_FOLLOW = "/riderscircle/cancelFollow_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_BANUSERTALK = "/riderscircle/blackuser_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_DELETE = "/riderscircle/deleteArticle_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_DETAIL = "/riderscircle/managedetail_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_IGNORE = "/riderscircle/IgnoreArticle_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_MARROW = "/riderscircle/MarrowArticle_1_0.ashx";
	public final static String RIDERS_CIRCLES_ARTICLE_RECLOVER = "/riderscircle/recoverArticle_1_0.ashx";
	public final static String RIDERS_CIRCLES_COMMENT_DELETE = "/riderscircle/deleteQA_1_0.ashx";
	/**
	 * Same path string as RIDERS_CIRCLE_MANAGEQA. They are two separate constants, so editing one
	 * leaves the other unchanged.
	 */
	public final static String RIDERS_CIRCLES_COMMENT_MANAGE = "/riderscircle/manageQA_1_0.ashx";
	/**
	 * An .aspx template with $1 for userId and $2 for mIds, unlike the handler paths around it.
	 */
	public final static String RIDERS_CIRCLES_DATA_STAT = "/riderscircle/managedate.aspx?userId=$1&mIds=$2";
	/**
	 * A plain .aspx page with no tokens.
	 */
	public final static String RIDERS_CIRCLES_HELP = "/riderscircle/help.aspx";
	public final static String RIDERS_CIRCLES_MYMANAGE_CARFRIEND = "/riderscircle/mymanagecarfriend_1_0.ashx";
	public final static String RIDERS_CIRCLES_RECLOVER_COMMENT = "/riderscircle/recoverQA_1_0.ashx";
	public final static String RIDERS_CIRCLES_USER_MANAGE = "/riderscircle/manageTradeUser_1_0.ashx";
	public final static String RIDERS_CIRCLE_ARTICLEMANAGE = "/riderscircle/managearticlelist_1_0.ashx";
	public final static String RIDERS_CIRCLE_COMMIT_COMMEN = "/riderscircle/reviewarticle_1_0.ashx";
	public final static String RIDERS_CIRCLE_DETAIL = "/riderscircle/detail_1_0.ashx";
	public final static String RIDERS_CIRCLE_LIST = "/riderscircle/default_1_0.ashx";
	/**
	 * Reads brands from /car/getautobrandlist_1_0.ashx. URL_CAR_BRAND uses a different folder,
	 * /car/picker/, and version, _2_0, of a file with a similar name.
	 */
	public final static String RIDERS_CIRCLE_LIST_AUTOBRAND = "/car/getautobrandlist_1_0.ashx";
	public final static String RIDERS_CIRCLE_LIST_COMMENT = "/riderscircle/articlelist_3_0.ashx";
	public final static String RIDERS_CIRCLE_LIST_MAINAUTOBRAND = "/car/getmainautomodellist_1_0.ashx";
	/**
	 * Duplicates RIDERS_CIRCLES_COMMENT_MANAGE character for character.
	 */
	public final static String RIDERS_CIRCLE_MANAGEQA = "/riderscircle/manageQA_1_0.ashx";
	/**
	 * Same path as URL_MINE_REVIEWLIST, kept under a second name.
	 */
	public final static String RIDERS_CIRCLE_MYREVIEWS = "/usercenter/myreviewlist_1_0.ashx";
	public final static String RIDERS_CIRCLE_SEND_COMMEN = "/riderscircle/release_1_0.ashx";
	public final static String RIDERS_CIRCLE_SEND_SENDFLOWER = "/riderscircle/sendflower_1_0.ashx";
	public final static String RIDERS_REPORT = "/riderscircle/reportarticle_1_0.ashx";
	public final static String RIDERS_REWARD_JOURNAL_LIST = "/riderscircle/rewardTime_1_0.ashx";
	public final static String RIDERS_REWARD_LIST = "/riderscircle/articleRewardlist_1_0.ashx";

	/**
	 * 个人信息 我的
	 */
	public final static String URI_MINE_INFO_MANAGE = "/usercenter/myinfomanage_1_0.ashx";
	/**
	 * From here to URI_MINE_SERVICEORDER_CANCELORDER, every path is under /usercenter/ with its
	 * own subfolder.
	 */
	public final static String URI_MINE_LOGISTIC = "/usercenter/order_2/getorderpackage_1_0.ashx";
	public final static String URI_MINE_MYMANAGE = "/usercenter/getmymanage_3_1.ashx";
	/**
	 * Same getmymanage handler family as URI_MINE_MYMANAGE, but version _4_2 rather than _3_1.
	 */
	public final static String URI_MINE_MYMANAGE2 = "/usercenter/getmymanage_4_2.ashx";
	public final static String URI_MINE_PWD_POSTCODE = "/usercenter/forgetpwd/postcode_1_0.ashx";
	/**
	 * Ends in setnewpassword_1_0.ashx inside /forgetpwd/. URL_USER_PASSWD_SET uses the same file
	 * name directly under /usercenter/.
	 */
	public final static String URI_MINE_PWD_SETNEWPWD = "/usercenter/forgetpwd/setnewpassword_1_0.ashx";
	/**
	 * Cancels under /usercenter/serviceorder/, while URL_MINE_ORDER_CANCLE cancels under
	 * /usercenter/order/.
	 */
	public final static String URI_MINE_SERVICEORDER_CANCELORDER = "/usercenter/serviceorder/cancelorder_1_0.ashx";

	/**
	 * 百度位置反向编码
	 * Not final, like URL_API_HOST: tests point it (and URL_BAIDU_GEOCODER below) at the server replacement.
	 */
	public static String URL_BAIDU_GECODE = "https://api.map.baidu.com/geocoder/v2/?ak={0}&location={1},{2}&output=json&pois=0";
	/** Address of a fix (BaiduLocationService); "lat,lng" and the key are appended. */
	public static String URL_BAIDU_GEOCODER = "https://api.map.baidu.com/geocoder?output=json&location=";

	/**
	 * A riderscircle handler without a version suffix, filed among the personal-centre paths.
	 */
	public static final String URL_MINE_MYSHARE = "/riderscircle/getmyarticallist.ashx";
	public static final String URL_MINE_ADVICE_CALLBACK = "/usercenter/sysmessage/getfeedback_1_0.ashx";
	/**
	 * Address info is read under /shopping/Address/, while URL_MINE_ADDRESS_SAVE writes under
	 * /usercenter/address/.
	 */
	public static final String URL_MINE_ADDRESS = "/shopping/Address/AddressInfo_2_0.ashx";
	public static final String URL_MINE_ADDRESS_SAVE = "/usercenter/address/save_1_0.ashx";
	public static final String URL_MINE_GET_SERVICEORDER_LIST = "/usercenter/serviceorder/list_2_0.ashx";
	public static final String URL_MINE_ORDER_LIST = "/usercenter/order/getorderlist_1_0.ashx";
	/**
	 * Differs from URI_MINE_SERVICEORDER_CANCELORDER only by folder, order versus serviceorder.
	 */
	public static final String URL_MINE_ORDER_CANCLE = "/usercenter/order/cancelorder_1_0.ashx"; //iMineOrdercancel 取消订单
	public static final String URL_MINE_ORDER_CANCLE_SUBMIT = "/usercenter/order/submitcancelorder_1_0.ashx"; //取消退货提交
	public static final String URL_MINE_ORDER_DETAIL = "/usercenter/order/getorderdetail_1_0.ashx"; 
	public static final String URL_MINE_ORDER_STATION_CHANGE = "/usercenter/order/updateorderservice_1_0.ashx"; //服务站修改
	public static final String URL_MINE_ORDER_COMMENT = "/usercenter/order/getorderreview_1_0.ashx";
	public static final String URL_MINE_ORDER_PRODUCT_COMMENT_SUBMIT = "/usercenter/order/submititemreview_1_0.ashx";
	public static final String URL_MINE_ORDER_STATION_COMMENT_SUBMIT = "/usercenter/order/submitservicereview_1_0.ashx";
	public static final String URL_MINE_ORDER_STATION_COMMENT = "/usercenter/order/rmareview_1_0.ashx";
	/**
	 * Calls getrmasheetdetail. URL_MINE_RSMSHEET_DETAIL calls rmasheetdetail in the same folder, a
	 * different file.
	 */
	public static final String URL_MINE_ORDER_STATION_SHEET_DETAIL = "/usercenter/order/getrmasheetdetail_1_0.ashx";
	/**
	 * Version _1_1 of mybalance. GET_USERCENTER_MYBALANCE_ITEM points at _2_0 of the same handler
	 * name.
	 */
	public static final String URL_MINE_MYBALANCE = "/usercenter/mybalance_1_1.ashx";
	public static final String URL_USECENTER_CHOOSETAX = "/shopping/choosetax_2_0.ashx";
	public static final String URL_USECENTER_SAVEVATTAX = "/usercenter/saveVATTax_1_0.ashx";
	public static final String URL_CHECK_LOGIN = "/usercenter/checklogin_1_1.ashx";
	/**
	 * Version _1_1 directly under /shopping/. URL_SHOPPING_SUBMIT_SHOPPINGCART calls CheckOut_2_0
	 * under /shopping/ShoppingCart/.
	 */
	public static final String URL_SHOPPING_CHECK_OUT = "/shopping/checkOut_1_1.ashx"; //iMartCheckOut 结算页初始化
	public static final String URL_SHOPPING_SUBMIT_ORDER = "/shopping/submitOrder_1_0.ashx"; //iMartCheckOutSubmit 提交订单
	public static final String URL_SHOPPING_DELETE_ITEMS = "/shopping/ShoppingCart/deleteditems_3_0.ashx"; //iMarCartDelete 删除商品			
	public static final String URL_SHOPPING_UPDATE_ITEMS = "/shopping/ShoppingCart/UpdateShopCartCount_3_0.ashx"; //iMartCartUpdate 修改商品数量
	public static final String URL_SHOPPING_CAR_COUNTS = "/shopping/ShoppingCart/GetShoppingCartCount_3_0.ashx"; //iMartGetCartCount 获取购物车中商品数量
	public static final String URL_SHOPPING_UPDATE_CITY = "/shopping/updateCity_1_0.ashx"; //iMartUpdateCity 更新购物车中城市
	public static final String URL_SHOPPING_UPDATE_SERVICESTATION = "/shopping/updateServiceStation_1_0.ashx"; //更新购物车中服务站
	public static final String URL_SHOPPING_COUPON = "/shopping/Coupon/GetCouponList_2_0.ashx";//优惠卷接口 价格
	
	/**
	 * The NEW_ cart paths share the /shopping/ShoppingCart/ folder and _3_0 suffix with the
	 * delete, update and count handlers above.
	 */
	public static final String NEW_URL_SHOPPING_SHOPPINGCART_LOAD = "/shopping/ShoppingCart/shoppingcart_3_0.ashx"; //购物车初始化
	public static final String NEW_URL_GET_PROMOTION_ACOUNT_DATA = "/shopping/ShoppingCart/GetPromotionInfo_3_0.ashx"; //购物车 满额优惠活动
	public static final String URL_SHOPPING_SUBMIT_SHOPPINGCART = "/shopping/ShoppingCart/CheckOut_2_0.ashx"; //提交购物车
	public static final String NEW_URL_SHOPPING_ADD_ITEMS = "/shopping/ShoppingCart/AddItems_3_0.ashx"; //添加数据
	public static final String URL_SHOPPING_ORDERSUCCESS = "/shopping/ordersuccess_1_0.ashx";
	
	public static final String URL_MINE_REVIEWLIST = "/usercenter/myreviewlist_1_0.ashx";
	/**
	 * This and the agreement constant below are .aspx pages with no tokens.
	 */
	public static final String URL_MINE_PROTOCOL = "/usercenter/serviceProtocol.aspx";
	public static final String URL_MINE_PREIPAYD_AGREEMENT = "/usercenter/prepaidaccount/agreement.aspx";
	public static final String URL_MINE_PREPAYD_ACTIVE = "/usercenter/prepaidaccount/activate_1_0.ashx";
	public static final String URL_MINE_SERVICEORDER_CASHIN = "/payment/fillaccount_1_0.ashx";
	public static final String URL_MINE_SERVICEORDER_COMMENT = "/usercenter/serviceorder/reviewrelease_1_0.ashx";
	public static final String URL_MINE_SERVICEORDER_STATION_COMMNET = "/usercenter/serviceorder/rmareviewrelease_1_0.ashx";
	/**
	 * A separate file from URL_MINE_ORDER_STATION_SHEET_DETAIL, rmasheetdetail versus
	 * getrmasheetdetail.
	 */
	public static final String URL_MINE_RSMSHEET_DETAIL = "/usercenter/order/rmasheetdetail_1_0.ashx"; 
	public static final String URL_MINE_SERVICEORDRE_DETAIL = "/usercenter/serviceorder/detail_3_0.ashx";
	public static final String URL_MINE_SYSMSG = "/usercenter/sysmessage/getsysmsglist_1_0.ashx"; //iMineMsg
	
	//用户信息
	public static final String URL_MINE_SAVE_ACCOUNTINFO = "/usercenter/saveuserinfo_1_0.ashx";
	
	/**
	 * Filed with the PAYMENT_ names but lives under /usercenter/serviceorder/.
	 */
	public static final String PAYMENT_CANCELPAY = "/usercenter/serviceorder/cancelpay_1_0.ashx";
	/**
	 * Version _2_0 of the fillaccount handler whose _1_0 is URL_MINE_SERVICEORDER_CASHIN.
	 */
	public static final String PAYMENT_SERVICEORDER_PAY = "/payment/fillaccount_2_0.ashx";

	//充值
	public static final String MINEPROPERTY_RECHARGE_TRAD = "/usercenter/Recharge.ashx";

	/**
	 * 登录注册
	 */
	public static final String URL_LOGIN = "/usercenter/login_1_1.ashx"; // 登录
	public static final String URL_LOGIN_OUT = "/usercenter/logout_1_0.ashx"; // 退出登录
	public static final String URL_REGISTER_COMPLETE = "/usercenter/regist/register_1_0.ashx";
	public static final String URL_REGISTER = "/usercenter/regist_1_0.ashx";
	/**
	 * Same file name as URL_LOGIN, login_1_1.ashx, but inside a /login/ subfolder.
	 */
	public static final String URL_FAST_LOGIN = "/usercenter/login/login_1_1.ashx"; // 快速登录
	public static final String URL_COMPLETEINFO = "/usercenter/completeinfo_1_0.ashx"; // 修改资料和新增资料
	/**
	 * A /car/ handler listed with the login paths.
	 */
	public static final String URL_CAR_SYNCCAR = "/car/syncar_1_0.ashx"; 

	/**
	 * 注册登陆修改密码
	 * */
	// 【新】注册
	public static final String URL_NEW_REGISTER_VCODE = "/usercenter/regist/postsmscode_1_0.ashx";// 发送验证码
	/**
	 * Shares /usercenter/regist/ with URL_REGISTER_COMPLETE, while URL_REGISTER sits one level up.
	 */
	public static final String URL_NEW_REGISTER_CHECK_VCODE = "/usercenter/regist/checksmscode_1_0.ashx";// 校验验证码
	public static final String URL_NEW_REGISTER_COMPELETE = "/usercenter/regist/savepwd_1_0.ashx"; // 注册完成
	// 【新】修改密码
	public static final String URL_USER_PHONENUMBER_JUDGE = "/usercenter/createpassword_1_0.ashx";// 根据手机号码判断密码是否存在，如果不存在就新建密码
	public static final String URL_USER_PASSWD_VERIFY = "/usercenter/verifypassword_1_0.ashx";// 验证密码是否正确
	/**
	 * Same file name as URI_MINE_PWD_SETNEWPWD but directly under /usercenter/, so they are
	 * different handlers.
	 */
	public static final String URL_USER_PASSWD_SET = "/usercenter/setnewpassword_1_0.ashx"; // 设置新密码

	/** 调取自定义服务 **/
	public final static String CUSTOM_SERVICE_GETQUSTIONTYPE = "/qa/GetQuestionType.ashx";
	/**
	 * The /qa/ handlers have no _N_M version suffix.
	 */
	public final static String CUSTOM_SERVICE_GETQUSTIONLIST_BYID = "/qa/GetQuestionListByType.ashx";
	public final static String CUSTOM_SERVICE_GETQUSTIONDETAIL_BYID = "/qa/GetQuestionDetailByID.ashx";
	public final static String CUSTOM_SERVICE_GETFONTSHOW_QUSTIONLIST = "/qa/GetFrontShowQuestion_Paging.ashx";

	
	/** 精选配件 **/
	public final static String URL_MART_PAGE_PRODUCT = "/item/getitemlist_3_1.ashx"; //iMartPage
	public final static String URL_MART_PAGE_SEARCH_PRODUCT = "/item/searchitemlist_2_1.ashx"; //iMartPageSearch
	public final static String URL_MART_PRODUCT_DETAIL_INIT = "/item/getitemdetail_1_1.ashx";  //iMartProdIn
	/**
	 * A capitalised /Item/ folder and a different handler from URL_MART_PRODUCT_ARRIVAL_NOTIFY.
	 * The path is sent exactly as written.
	 */
	public final static String URL_MART_PRODUCT_GET_ITENARRIVAL_NOTICE = "/Item/getitemarrivalnotice_1_0.ashx";
	public final static String URL_MART_TIRE_FILTER = "/item/gettirefilter_1_0.ashx";
	public final static String MART_GETCOMMENTLIS = "/Item/getitemcomment_2_1.ashx"; //商品评论

	public final static String URL_MART_NAVCATEGORY = "/item/navcategory/list_2_0.ashx"; //iMART
	public final static String URL_SEARCH_HOT = "/item/getHotWords_1_0.ashx"; //iHotWords
	/**
	 * arrivalnotice_1_0, distinct from the getitemarrivalnotice handler named above.
	 */
	public final static String URL_MART_PRODUCT_ARRIVAL_NOTIFY = "/item/arrivalnotice_1_0.ashx"; //iMartArrival

	
	/**保养记录**/
	public final static String URL_MAINTAINCE_RECORD = "/maintenancerecords/getrecords_1_0.ashx";
	public final static String URL_MAINTAINCE_RECORD_ADD = "/maintenancerecords/addrecord_1_0.ashx";
	/**
	 * Identical to URL_MANITAINCE_RECORD_PARTS.
	 */
	public final static String URL_MAINTAINCE_RECORD_ORDER = "/maintenancerecords/chooseitemfromorder_1_0.ashx";
	/**
	 * Identical to URL_MANITAINCE_RECORD_HAND.
	 */
	public final static String URL_MAINTAINCE_RECORD_PROJECT = "/maintenancerecords/getprojects_1_0.ashx";
	public final static String URL_MAINTAINCE_RECORD_RMAORDER = "/maintenancerecords/getrmaorder_1_0.ashx";
	public final static String URL_MAINTAINCE_RECORD_DETAIL = "/maintenancerecords/getrecorddetail_1_0.ashx";
	public final static String URL_MAINTAINCE_RECORD_DELETE = "/maintenancerecords/deleterecord_1_0.ashx";
	/**
	 * Repeats URL_MAINTAINCE_RECORD_PROJECT's path, so either name reaches the same handler.
	 */
	public final static String URL_MANITAINCE_RECORD_HAND = "/maintenancerecords/getprojects_1_0.ashx";
	/**
	 * Repeats URL_MAINTAINCE_RECORD_ORDER's path.
	 */
	public final static String URL_MANITAINCE_RECORD_PARTS = "/maintenancerecords/chooseitemfromorder_1_0.ashx";
	
	
	
	/**积分 和 余额明细**/
	public final static String URL_MINE_SCORE_DETAIL = "/usercenter/score/scorelist_1_0.ashx";
	/**
	 * Read together with the score and balance paths in /usercenter/.
	 */
	public final static String URL_Mine_MENUINFO = "/usercenter/getusermenu_2_0.ashx";
	public final static String URL_MINE_USER_ACCOUNTINFO = "/usercenter/getuserinfo_1_0.ashx";
	
	//积分
	public final static String URL_Mine_Score = "/usercenter/score/myscoreindex_1_0.ashx";
	/**
	 * A /usercenter/ handler with no subfolder, unlike the coupon path below it.
	 */
	public final static String URL_MINE_PAYMENT_PASSWORD = "/usercenter/setpaypassword_1_0.ashx"; //支付密码
	public final static String URL_MINE_COUPON = "/usercenter/coupon/getlist_1_1.ashx";
	
	
	
	//保养
	public final static String URL_MAINTAINCE_SHORTCUT_PROJECT = "/maintenance/getshortcutproject_1_1.ashx"; 
	/**
	 * The /maintenance/ paths run from here through URL_MAINTAINCE_PART_UPDATE, each a distinct
	 * file.
	 */
	public final static String URL_MAINTAINCE_PROJECT = "/maintenance/getProjects_2_0.ashx";  //保养注意事项
	public final static String URL_MAINTAINCE_PART = "/maintenance/getItems_1_0.ashx";  //iMainParts
	public final static String URL_MAINTAINCE_PART_ADD = "/maintenance/additem_1_0.ashx";
	public final static String URL_MAINTAINCE_PART_DEL = "/maintenance/deleteitem_1_0.ashx";
	public final static String URL_MAINTAINCE_PART_PRODUCT = "/maintenance/getreadyitemlist_2_0.ashx";
	public final static String URL_MAINTAINCE_PART_UPDATE = "/maintenance/updateitem_1_0.ashx";
	
	
	/**根据车型获取耗材*/
	public final static String URL_CAR_GETNEEDAUTOPARAMS = "/car/getneedautoparams_1_0.ashx";
	// 获取耗材数，免养里程数
	public final static String URL_CAR_GETMILLEAGE = "/car/getcarmileage_1_0.ashx";
	
	// 新的 保养项目接口
	public final static String URL_NEWCUTPROJECT = "/maintenance/newgetshortcutproject_2_0.ashx";
	/**
	 * Version _3_0 of the handler whose _2_0 is URL_NEWCUTPROJECT.
	 */
	public final static String URL_NEWCUTPROJECT2 = "/maintenance/newgetshortcutproject_3_0.ashx";
	
	/**
	 * A separate othergetshortcutproject file, not a version of newgetshortcutproject.
	 */
	public final static String URL_OTHERCUTPROJECTS = "/maintenance/othergetshortcutproject_1_0.ashx";
	
	// 保养提醒
	public final static String URL_MAINTAINCE_REMIND = "/maintenancereminder/maintenancereminder_1_0.ashx";
	// 第一次 更换公里数
	public final static String URL_MAINTAINCE_REMIND_FIRST = "/maintenancereminder/setfirsttimecurmileage_1_0.ashx";
	// 上次保养公里数
	public final static String URL_MAINTAINCE_REMIND_SECOND = "/maintenancereminder/setlasttimemileage_1_0.ashx";
		// 设置保养提醒  / 使用  修改
	public final static String URL_MAINTAINCE_REMIND_UPDATE = "/maintenancereminder/saveremindtime_1_0.ashx";
	
	/**
	 * Stays in /maintenancereminder/ like the reminder setters above.
	 */
	public final static String URL_MAINTAINCE_REMIND_HIGH = "/maintenancereminder/getmoreprojects_1_0.ashx";
	
	/**
	 * The update counterpart in the same reminder folder.
	 */
	public final static String URL_MAINTAINCE_REMIND_HIGH_SET = "/maintenancereminder/updateproject_1_0.ashx";
	
	
	/**
	 * Version _2_0 of modifyProjectItem, under /maintenance/.
	 */
	public final static String MAINTENANCE_MODIFY_PROJECT_ITEM = "/maintenance/modifyProjectItem_2_0.ashx";

	/**
	 * 车型系列 车型次系列 年份
	 */
	public final static String URL_CAR_YEAR = "/car/getyearlist_1_0.ashx";
	/**
	 * A separate handler from URL_CAR_YEAR, not a flag on it.
	 */
	public final static String URL_CAR_YEARANDMODEL = "/car/getyearandmodel_1_0.ashx";
	public final static String URL_CAR_AUTOMODEL = "/car/getautomodellist_1_0.ashx";
	public final static String URL_CAR_AUTOMODELSUB = "/car/getautomodelsublist_1_0.ashx";
	/**
	 * Under /car/mycar/, as are URL_CAR_GETDETAILBYID and URL_CAR_GETLISTBYUSERID.
	 */
	public final static String URL_CAR_DELETE = "/car/mycar/delete_1_0.ashx";
	
	// 车型
	public final static String URL_CAR_BRAND = "/car/picker/getautobrandlist_2_0.ashx";
	//搜索
	public final static String URL_CAR_SEARCH = "/car/picker/getSelectAutoList_1_0.ashx";
	
	/**
	 * A /car/picker/ handler, sharing that folder with URL_CAR_BRAND and URL_CAR_SEARCH.
	 */
	public final static String URL_CAR_MAINAUTOMODEL = "/car/picker/getAutoSeriesList_1_0.ashx";
	public final static String URL_CAR_GETDETAILBYID = "/car/mycar/getdetailbyautomodelsubid_1_0.ashx";
	//添加车辆
	public final static String URL_CAR_SETCURRENTCAR = "/car/savecar_1_0.ashx";
	//列出车辆列表
	public final static String URL_CAR_GETLISTBYUSERID = "/car/mycar/getlistbyuserid_1_0.ashx";
	/**
	 * Reads options under /car/mycar/.
	 */
	public final static String URL_CAR_UPDATE_OPTION = "/car/mycar/getautoparamsoptions_1_0.ashx";
	
	
	/********************* 服务站 图形化 sp***************************************/
	public final static String URL_STATION_DETAIL_Projs = "/serviceorder/2_0/serviceitem_2_0.aspx?serviceId=$1&categoryId=$2";

	//详情
	public final static String URL_STATION_DETAIL_Item = "/serviceorder/2_0/serviceitemdetail.aspx?servcieItemId=$1&serviceId=$2";
	
	//服务 
	public final static String URL_STATION_DETAIL_Intro = "/serviceorder/2_0/servicedesc.aspx?serviceId=$1&userId=0";
	
	//项目
	public final static String URL_STATION_DETAIL_Ser = "/serviceorder/2_0/serviceproject.aspx?serviceId=$1";
	
	//保养维修
	public final static String URL_STATION_DETAIL_Pro = "/serviceorder/2_0/servicecareinstall.aspx?serviceId=$1";
	
	//评论
	public final static String URL_STATION_DETAIL_COMMENT = "/serviceorder/2_0/servicecomment.aspx?serviceId=$1&userId=0";
	
	//轮播图
	public final static String URL_STATION_DETAIL_MAP = "/ServiceStation/ImgServiceStation.aspx?stationId=$1";
	
	//门店电话
	public final static String URL_STATION_DETAIL_VIEW_PHONE = "/ServiceStation/viewphone_1_0.ashx";
	
	
	/**
	 * The payment handlers from here on are plain .ashx paths with no tokens.
	 */
	public final static String PAYMENT_PAY = "/payment/pay_1_0.ashx"; //生成订单数据
	public final static String PAYMENT_PAY_SUCCESS = "/payment/paysuccess_1_0.ashx"; //支付成功
	/**
	 * Version _6_0 of getpaycompany.
	 */
	public final static String PAYMENT_GETPAYMENTCOMPANY = "/payment/getpaycompany_6_0.ashx";
	/**
	 * Filed with the SERVICE_ORDER names but under /servicestation/.
	 */
	public final static String SERVICE_ORDER_SHOPNAME_LA_LONG = "/servicestation/getservicesinfo.ashx";
	/**
	 * One token, $1 for serviceId. With serviceId 7 it becomes
	 * /serviceorder/2_0/serviceitementer.aspx?serviceId=7.
	 */
	public final static String SERVICE_ORDER_SERVICE_DETAIL = "/serviceorder/2_0/serviceitementer.aspx?serviceId=$1";
	/**
	 * Under /usercenter/serviceorder/ rather than /payment/.
	 */
	public final static String PAYMENT_SERVICEORDER_PAYSUCCESS = "/usercenter/serviceorder/OrderSuccess_2_0.ashx";
	
	
	/**
	 * A plain /system/ handler.
	 */
	public final static String URL_SYSTEM_GET_WEATHER = "/system/getWeather_1_0.ashx"; //天气

	/**
	 * 右边列表页面
	 */
	public static final String SERVICE_ORDER_SERVICE_PROJECT = "/serviceorder/2_0/serviceproject.aspx?serviceId=$1";

	//预约专题
	public static final String GET_PROJECT_CONCLUINE_DATA = "/maintenance/getMaintainProjectRemarks_2_0.ashx";
	//修改接口
	public static final String GET_MAINTAIN_PROJECT_DATA = "/maintenance/getMaintainProject_3_0.ashx";
	
	//维修配件
	public static final String GET_ALTERNATIVE_ITEM = "/maintenance/getalternativeitem_2_2.ashx";
	
	//评论接口
	public static final String GET_USERCENTER_COMMENT_LIST_DATA = "/usercenter/order_2/getorderforreview_1_0.ashx";
	//评论成功
	public static final String GET_COMMENT_SUCCESS_DATA = "/usercenter/order_2/orderreviewsucceed_1_0.ashx";

	//评论送积分
	public static final String SENT_PUBLIC_COMMENT_LIST_DATA = "/usercenter/order_2/submitorderreviewinfo_1_1.ashx";
	
	//获取积分规则
	public static final String GET_USERCENTER_SCORE_SCORELIST = "/usercenter/score/scorelist_2_0.ashx"; //成长积分

	//余额
	public static final String GET_USERCENTER_MYBALANCE_ITEM = "/usercenter/mybalance_2_0.ashx"; //余额数据

	/**
	 * This and the two constants after it are /staticpages/ handlers that differ only by file
	 * name.
	 */
	public static final String GET_STATICPAGE_DISTRIBUITENOTICE_DATA = "/staticpages/DistributionNotice_1_0.ashx";
	
	/**
	 * Same folder and version as the distribution notice above.
	 */
	public static final String GET_STATICPAGE_INVOICENOTICE_DATA = "/staticpages/InvoiceNotice_1_0.ashx";
	
	/**
	 * Last of the three /staticpages/ handlers.
	 */
	public static final String GET_STATICPAGE_FEIGHT_CHARGE_TIP_DATA = "/staticpages/FreightChargeTip_1_0.ashx";

	/**
	 * Under /car/ with version _1_0, next to getcarmileage and getneedautoparams.
	 */
	public final static String URL_CAR_GETCAR = "/car/getcar_1_0.ashx"; // 获取车型
	
}
