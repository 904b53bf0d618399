/*
 * Holds a paged server reply for sub-model lookups. The reply has four parts: a header with a
 * status code and response type, a page with index, size and total count, a result with error
 * code, message, server time and cache status, and a body list of sub-model entries. The class has
 * no parsing logic of its own, and values enter only through the setters. The nested classes are
 * static, so each can be created without an AutoSubRes.
 */
package cn.dravadex.app.modules.common.model;

import java.util.List;

public class AutoSubRes {

    /**
     * Null until setHeader is called, as are page, result and body. Readers must check before
     * going into a part.
     */
    private HeaderBean header;
    private PageBean page;
    private ResultBean result;
    /**
     * Each entry has the same two fields as AutoModelSubEntity.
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
     * The accessors are named getPIndex, getPSize and getTCount. Their property names therefore
     * differ in case from the pIndex, pSize and tCount fields.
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
     * Error details sit here, separate from the status code in HeaderBean. A caller that wants to
     * judge success reads them from two different parts.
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
     * The ids value is kept as the raw string, with no splitting.
     */
    public static class BodyBean {
        private String autoModelSubIds;
        private String autoModelSubName;

        public String getAutoModelSubIds() {
            return autoModelSubIds;
        }

        public void setAutoModelSubIds(String autoModelSubIds) {
            this.autoModelSubIds = autoModelSubIds;
        }

        public String getAutoModelSubName() {
            return autoModelSubName;
        }

        public void setAutoModelSubName(String autoModelSubName) {
            this.autoModelSubName = autoModelSubName;
        }
    }
}
