package cn.dravadex.app.modules.home.model;

import java.util.List;

/**
 * The ad spaces reply (/system/proimglist_2_0.ashx) as Gson reads it: each space with its adverts.
 */
public class GetAdsRes {
    public List<BodyBean> body;

    public static class BodyBean {
        public String SpaceID;
        public List<AdvertListBean> advertList;

        public static class AdvertListBean {
            public String imgUrl;
            public String imgHref;
            public String imgText;
        }
    }
}
