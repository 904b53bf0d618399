/*
 * Holds one parsed response listing question types, with the same header, paging and result blocks
 * as LoadPopQsRes but with body as a list of entries. Each entry pairs a QuestionTypeID with its
 * QuestionTypeName. All nested types are mutable holders whose getters and setters read or replace
 * fields with no checks or copies. Unset ints read as 0 and unset references as null.
 */
package cn.dravadex.app.modules.customservice.model;

import java.util.List;

public class LoadQsRes {

    private HeaderBean header;
    private PageBean page;
    private ResultBean result;
    /**
     * Body is a list held directly rather than in a wrapper object, and a null value must be
     * handled by the caller before iterating.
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
     * The presenters forward a response only when this statusCode is 200.
     */
    public static class HeaderBean {

        private String resType;
        private int statusCode;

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
     * Paging values are stored as received, with no range or consistency checks.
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
     * The msg here becomes the failure text the presenters report for a non-200 status.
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
     * Pairs a numeric QuestionTypeID with its QuestionTypeName string; the capitalised field names
     * are kept as written.
     */
    public static class BodyBean {

        private int QuestionTypeID;
        private String QuestionTypeName;

        public int getQuestionTypeID() {
            return QuestionTypeID;
        }

        public void setQuestionTypeID(int QuestionTypeID) {
            this.QuestionTypeID = QuestionTypeID;
        }

        public String getQuestionTypeName() {
            return QuestionTypeName;
        }

        public void setQuestionTypeName(String QuestionTypeName) {
            this.QuestionTypeName = QuestionTypeName;
        }
    }
}
