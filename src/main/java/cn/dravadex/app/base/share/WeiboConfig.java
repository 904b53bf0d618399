package cn.dravadex.app.base.share;

/**
 * 微博分享配置。
 */
public interface WeiboConfig {
    /** 
     * 微博应用的 APP_KEY。
     */
	final static String appKey      = "YOUR_WEIBO_APP_KEY";

    /** 
     * 授权回调页。
     */
    final static String redirectUrl = "https://openapi.baidu.com/social/oauth/2.0/receiver";

    
    /**
     * 授权所需的权限。
     */
    final static String scope = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";

}
