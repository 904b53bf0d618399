/*
 * Holds one parsed response for a list of questions. It has a header with a status code and type,
 * paging numbers, a result block with an error code and message, and a body that wraps row and
 * page totals around the question list. Every nested type is a mutable holder whose getters and
 * setters read or replace a field with no checks or copies, so changing a list taken from a getter
 * changes the response itself. Unset int fields read as 0 and unset references as null.
 */
package cn.dravadex.app.modules.customservice.model;

import java.util.List;

public class LoadPopQsRes {

    /**
     * Unlike LoadQsRes, whose body is a list, this body is a single object that carries the list
     * inside it, so readers must go through BodyBean.getQuestionList.
     */
    private HeaderBean header;
    private PageBean page;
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
     * The presenters in this module forward a response only when its header statusCode is 200, so
     * a body that reaches the view is expected to hold 200 here.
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
     * Paging values are stored as received, and nothing here checks that they agree with the
     * body's RowCount and PageCount.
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
     * On a non-200 status the presenters give the view the msg at this spot in the response as the
     * failure text; serTime stays an unparsed string.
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
     * Fields keep their capitalised spelling. If a name-matching mapper such as Gson fills them,
     * renaming one leaves it at 0 or null without any error.
     */
    public static class BodyBean {

        private int RowCount;
        private int PageCount;
        private List<QuestionListBean> QuestionList;

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int RowCount) {
            this.RowCount = RowCount;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public List<QuestionListBean> getQuestionList() {
            return QuestionList;
        }

        public void setQuestionList(List<QuestionListBean> QuestionList) {
            this.QuestionList = QuestionList;
        }

        /**
         * QuestionAnswer and QuestionKeyWords are typed Object, so whatever value the response
         * holds is kept untyped, and readers must check its runtime type before casting.
         */
        public static class QuestionListBean {

            private int QuestionID;
            private int QuestionTypeID;
            private String QuestionTitle;
            private Object QuestionAnswer;
            private Object QuestionKeyWords;
            private String QuestionTypeName;
            private int RowId;
            /**
             * CreateTime is kept as the raw string from the response; no date parsing happens
             * here.
             */
            private String CreateTime;
            /**
             * ShowOrder is only stored; nothing in this class sorts the list by it.
             */
            private int ShowOrder;

            public int getQuestionID() {
                return QuestionID;
            }

            public void setQuestionID(int QuestionID) {
                this.QuestionID = QuestionID;
            }

            public int getQuestionTypeID() {
                return QuestionTypeID;
            }

            public void setQuestionTypeID(int QuestionTypeID) {
                this.QuestionTypeID = QuestionTypeID;
            }

            public String getQuestionTitle() {
                return QuestionTitle;
            }

            public void setQuestionTitle(String QuestionTitle) {
                this.QuestionTitle = QuestionTitle;
            }

            public Object getQuestionAnswer() {
                return QuestionAnswer;
            }

            public void setQuestionAnswer(Object QuestionAnswer) {
                this.QuestionAnswer = QuestionAnswer;
            }

            public Object getQuestionKeyWords() {
                return QuestionKeyWords;
            }

            public void setQuestionKeyWords(Object QuestionKeyWords) {
                this.QuestionKeyWords = QuestionKeyWords;
            }

            public String getQuestionTypeName() {
                return QuestionTypeName;
            }

            public void setQuestionTypeName(String QuestionTypeName) {
                this.QuestionTypeName = QuestionTypeName;
            }

            public int getRowId() {
                return RowId;
            }

            public void setRowId(int RowId) {
                this.RowId = RowId;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public int getShowOrder() {
                return ShowOrder;
            }

            public void setShowOrder(int ShowOrder) {
                this.ShowOrder = ShowOrder;
            }
        }
    }
}
