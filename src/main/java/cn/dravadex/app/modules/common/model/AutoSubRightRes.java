/*
 * Holds a paged server reply in the same envelope as AutoSubRes: header, page, result and a body
 * list. Here the body groups car models by year. Each BodyBean has a year and an array of
 * AutoModelArrayBean entries with model id, name, sub-model id, an untyped image list and their
 * own year. The class only stores values set through its setters. All nested classes are static,
 * so each can be created on its own. The header, page and result classes are separate types from
 * those in AutoSubRes even though their fields match, so a value of one cannot be passed where the
 * other is expected.
 */
package cn.dravadex.app.modules.common.model;

import java.util.List;

public class AutoSubRightRes {

    private HeaderBean header;
    private PageBean page;
    private ResultBean result;
    /**
     * Null until setBody is called. Each element is one year group.
     */
    private List<BodyBean> body;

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

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Same fields as AutoSubRes.HeaderBean, but a distinct type.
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
     * As in AutoSubRes, the getters getPIndex, getPSize and getTCount differ in case from their
     * fields.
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
     * Holds the error code, message, server time and cache status, separate from the header's
     * status code.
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

    /**
     * One year group. The models inside it carry a year of their own as well.
     */
    public static class BodyBean {
        private int year;
        /**
         * Null until set. An empty group and a group that was never filled are told apart only by
         * null versus an empty list.
         */
        private List<AutoModelArrayBean> autoModelArray;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public List<AutoModelArrayBean> getAutoModelArray() {
            return autoModelArray;
        }

        public void setAutoModelArray(List<AutoModelArrayBean> autoModelArray) {
            this.autoModelArray = autoModelArray;
        }

        /**
         * Static, and nested inside the static BodyBean, so it can be built without either
         * enclosing object. It holds the same id, name and sub-model id as AutoModelEntity, but
         * its images stay in an untyped list instead of a list of URL strings.
         */
        public static class AutoModelArrayBean {
            private int autoModelId;
            private String autoModelName;
            private int autoModelSubId;
            /**
             * The element type is unspecified, so code that reads the images must check and cast
             * each element itself.
             */
            private List<?> autoModelImageList;
            /**
             * Set on its own and not tied to the enclosing BodyBean's year. Nothing here keeps the
             * two values equal.
             */
            private int year;

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public int getAutoModelId() {
                return autoModelId;
            }

            public void setAutoModelId(int autoModelId) {
                this.autoModelId = autoModelId;
            }

            public String getAutoModelName() {
                return autoModelName;
            }

            public void setAutoModelName(String autoModelName) {
                this.autoModelName = autoModelName;
            }

            public int getAutoModelSubId() {
                return autoModelSubId;
            }

            public void setAutoModelSubId(int autoModelSubId) {
                this.autoModelSubId = autoModelSubId;
            }

            public List<?> getAutoModelImageList() {
                return autoModelImageList;
            }

            public void setAutoModelImageList(List<?> autoModelImageList) {
                this.autoModelImageList = autoModelImageList;
            }
        }
    }
}
