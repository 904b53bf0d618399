/*
 * Carries the header, paging and result blocks of a response. It uses the same field names as
 * CarBrandRes but separate nested types, so values from one cannot be assigned to the other
 * without copying. Every field is public and also has a plain getter and setter, so a direct field
 * write and a setter call have the same effect.
 */
package cn.dravadex.app.modules.common.model;

public class IBasicResponse {
    public static class HeaderBean {
        public int statusCode;
        public String resType;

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

    public static class PageBean {
        /**
         * The explicit zeros match Java's default, so a fresh page reports an index, size and
         * count of 0.
         */
        public int pIndex = 0;
        public int pSize = 0;
        public int tCount = 0;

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

    public static class ResultBean {
        /**
         * Like the other ints, errCode reads 0 when never set, so a 0 alone does not show that a
         * value was present.
         */
        public int errCode;
        public String msg;
        public String serTime;
        public int cacheStatus;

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
     * Null until assigned; nothing here creates the blocks.
     */
    public HeaderBean header;
    public PageBean page;
    public ResultBean result;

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
}
