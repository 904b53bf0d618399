/*
 * Holds a brand-list response split into four parts: a header with a status code and type, paging
 * counters, a result block with an error code, message, server time and cache status, and a body
 * carrying two brand lists. Every type is a plain mutable holder whose getters return exactly what
 * the matching setter stored, with no checks or copies. Nothing is filled on construction, so each
 * part and list stays null, and each int stays 0, until set. Callers must test for null before
 * descending, e.g. getBody().getBrandList().
 */
package cn.dravadex.app.modules.common.model;

import java.util.List;

 public class CarBrandRes {

    /**
     * Null until setHeader is called; getHeader returns that same reference.
     */
    private HeaderBean header;
    private PageBean page;
    /**
     * Separate from the header: statusCode and errCode are different fields, so a check on one
     * says nothing about the other.
     */
    private ResultBean result;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * statusCode reads 0 when never set, which cannot be told apart from an explicit 0.
     */
    public static class HeaderBean {

        private int statusCode;
        private String resType;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getResType() {
            return resType;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }
    }

    /**
     * Because the accessors are named getPIndex, getPSize and getTCount, tools that derive
     * property names from accessors under JavaBeans rules see PIndex, PSize and TCount, while the
     * fields are pIndex, pSize and tCount.
     */
    public static class PageBean {

        private int pIndex;
        private int pSize;
        private int tCount;

        public int getPIndex() {
            return pIndex;
        }

        public void setPIndex(int pIndex) {
            this.pIndex = pIndex;
        }

        public int getPSize() {
            return pSize;
        }

        public void setPSize(int pSize) {
            this.pSize = pSize;
        }

        public int getTCount() {
            return tCount;
        }

        public void setTCount(int tCount) {
            this.tCount = tCount;
        }
    }

    /**
     * serTime is kept as raw text; nothing here parses it.
     */
    public static class ResultBean {

        private int errCode;
        private String msg;
        private String serTime;
        private int cacheStatus;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSerTime() {
            return serTime;
        }

        public void setSerTime(String serTime) {
            this.serTime = serTime;
        }

        public int getCacheStatus() {
            return cacheStatus;
        }

        public void setCacheStatus(int cacheStatus) {
            this.cacheStatus = cacheStatus;
        }
    }

    public static class BodyBean {

        /**
         * brandList and hotBrandList are independent lists; a brand appearing in both is held as
         * two separate objects of two different types.
         */
        private List<BrandListBean> brandList;

        private List<HotBrandListBean> hotBrandList;

        public List<HotBrandListBean> getHotBrandList() {
            return hotBrandList;
        }

        public void setHotBrandList(List<HotBrandListBean> hotBrandList) {
            this.hotBrandList = hotBrandList;
        }

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        public void setBrandList(List<BrandListBean> brandList) {
            this.brandList = brandList;
        }

        /**
         * BrandListBean and HotBrandListBean declare the same four fields but are unrelated types,
         * so an element of one list cannot be added to the other without copying its fields
         * across.
         */
        public static class BrandListBean {
            private int autoBrandId;
            private String autoBrandName;
            private String autoBrandPic;
            /**
             * alphabet is stored as given; no code here derives it from autoBrandName or checks
             * its length.
             */
            private String alphabet;

            public int getAutoBrandId() {
                return autoBrandId;
            }

            public void setAutoBrandId(int autoBrandId) {
                this.autoBrandId = autoBrandId;
            }

            public String getAutoBrandName() {
                return autoBrandName;
            }

            public void setAutoBrandName(String autoBrandName) {
                this.autoBrandName = autoBrandName;
            }

            public String getAutoBrandPic() {
                return autoBrandPic;
            }

            public void setAutoBrandPic(String autoBrandPic) {
                this.autoBrandPic = autoBrandPic;
            }

            public String getAlphabet() {
                return alphabet;
            }

            public void setAlphabet(String alphabet) {
                this.alphabet = alphabet;
            }
        }

        public static class HotBrandListBean {
            private int autoBrandId;
            private String autoBrandName;
            private String autoBrandPic;
            private String alphabet;

            public int getAutoBrandId() {
                return autoBrandId;
            }

            public void setAutoBrandId(int autoBrandId) {
                this.autoBrandId = autoBrandId;
            }

            public String getAutoBrandName() {
                return autoBrandName;
            }

            public void setAutoBrandName(String autoBrandName) {
                this.autoBrandName = autoBrandName;
            }

            public String getAutoBrandPic() {
                return autoBrandPic;
            }

            public void setAutoBrandPic(String autoBrandPic) {
                this.autoBrandPic = autoBrandPic;
            }

            public String getAlphabet() {
                return alphabet;
            }

            public void setAlphabet(String alphabet) {
                this.alphabet = alphabet;
            }
        }
    }
}
