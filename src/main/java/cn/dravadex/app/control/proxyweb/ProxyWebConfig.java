package cn.dravadex.app.control.proxyweb;

/**
 * 代理Web配置
 *
 */
public class ProxyWebConfig
{
	/**
	 * UserAgent
	 */
	public static final String UserAgent = ";dravadex" + ";" + ProxyWebConfig.JSBridgeName;
	
	/**
	 * js接口名
	 */
	public static final String JSBridgeName = "yangcheJS";
}
