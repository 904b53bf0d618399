/*
 * Builds AnswerEntity objects from reply JSON objects that have already been split out of the
 * list. parseList fills ten fields; askUserId and questionStatus stay null until their setters are
 * called. The setters let the counts and flags be changed on an object already built, and it
 * carries them on when serialized.
 */
package cn.dravadex.app.entity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One answer (reply) to a question, as the reply list sends it. It travels between the question
 * and answer screens as the serializable extra "AnswerEntity". IsAccept "1" means the question has
 * an accepted answer; AcceptState "2" means this answer is the accepted one.
 */
public class AnswerEntity implements Serializable {
	private String replyId, content, headImg, nickName, praiseCount, isPraise, commentCount, isReport,
			isAccept, acceptState, askUserId, questionStatus;

	/**
	 * Each JSONObject gives one answer, in the list's order, and an empty input gives an empty
	 * list. Counts and flags are kept as text. A missing key gives "0" for the counts and flags,
	 * except AcceptState.
	 */
	public static List<AnswerEntity> parseList(List<JSONObject> list) {
		List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
		for (JSONObject o : list) {
			AnswerEntity a = new AnswerEntity();
			a.replyId = o.optString("ReplyId");
			a.content = o.optString("Content");
			a.headImg = o.optString("HeadImg");
			a.nickName = o.optString("NickName");
			a.praiseCount = o.optString("PraiseCount", "0");
			a.isPraise = o.optString("IsPraise", "0");
			a.commentCount = o.optString("CommentCount", "0");
			a.isReport = o.optString("IsReport", "0");
			a.isAccept = o.optString("IsAccept", "0");
			// AcceptState defaults to "1", not "2", so a reply without it reads as not the
			// accepted answer.
			a.acceptState = o.optString("AcceptState", "1");
			answers.add(a);
		}
		return answers;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsReport() {
		return isReport;
	}

	public void setIsReport(String isReport) {
		this.isReport = isReport;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}

	public String getAcceptState() {
		return acceptState;
	}

	public void setAcceptState(String acceptState) {
		this.acceptState = acceptState;
	}

	public String getAskUserId() {
		return askUserId;
	}

	public void setAskUserId(String askUserId) {
		this.askUserId = askUserId;
	}

	public String getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(String questionStatus) {
		this.questionStatus = questionStatus;
	}
}
