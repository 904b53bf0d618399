/*
 * Parses a JSON array of system messages into one MineSysMsgEntity whose lst holds one detail
 * object per element, in array order. The keys id, typeName, typePic, msgContent and sendTime are
 * required. The keys link, title, appPath and sysMessageStatus are optional and default to "" and
 * 0. With an empty array, lst stays null; msgCount is never set by parsing and stays 0.
 */
package cn.dravadex.app.modules.mine.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 我的系统消息实体
 */
public class MineSysMsgEntity {
	
	/**
	 * 系统消息个数:msgCount
	 * List<->lst
	 * 系统消息内容id:id
	 * 系统消息的组织机构名:typeName
	 * 系统消息的组织机构的logo图片:typePic
	 * 系统消息文字描述:msgContent
	 * 系统消息发送的时间:sendTime
	 * 系统消息的链接地址:link
	 * 系统消息的标题: title
	 * 系统消息的app地址: appPath
	 */

	private List<MineSysMsgDetailEntity> lst;
	/**
	 * parseEntity does not fill this, so it stays 0 unless setMsgCount is called.
	 */
	private int msgCount;

	public int getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
	public List<MineSysMsgDetailEntity> getLst() {
		return lst;
	}
	public void setLst(List<MineSysMsgDetailEntity> lst) {
		this.lst = lst;
	}

	/**
	 * 我的系统消息消息 表单 json解析
	 */
	public static MineSysMsgEntity parseEntity(String json_data) throws JSONException {
		MineSysMsgEntity d = new MineSysMsgEntity();
		JSONArray sysMsgArrayJson = NBSJSONArrayInstrumentation.init(json_data);
		int sysMsgLen = 0;
		if (sysMsgArrayJson != null) {
			sysMsgLen = sysMsgArrayJson.length();
		}
		if(sysMsgLen>0){
			JSONObject jo;
			for (int i = 0; i < sysMsgLen; i++) {
				// A new list is built on each step from the previous items plus the current one.
				// For example, after element 0 lst is [a]. At element 1, messages copies [a] and
				// adds b to give [a,b], the old [a] is cleared, and lst becomes [a,b].
				List<MineSysMsgDetailEntity> messages = new ArrayList<MineSysMsgDetailEntity>();
				jo = sysMsgArrayJson.getJSONObject(i);
				// The detail class is non-static, so each detail is created through d and keeps a
				// reference to it.
				MineSysMsgDetailEntity detailEntity = d.new MineSysMsgDetailEntity();
				detailEntity.setId(jo.getString("id"));
				detailEntity.setTypeName(jo.getString("typeName"));
				detailEntity.setTypePic(jo.getString("typePic"));
				detailEntity.setMsgContent(jo.getString("msgContent"));
				detailEntity.setSendTime(jo.getString("sendTime"));
				// optString gives "" and optInt gives 0 when a key is absent, so these four keys
				// never throw.
				detailEntity.setLink(jo.optString("link"));
				detailEntity.setTitle(jo.optString("title"));
				detailEntity.setAppPath(jo.optString("appPath"));
				detailEntity.setSysMessageStatus(jo.optInt("sysMessageStatus"));
				if (d.getLst() != null) {
					messages.addAll(d.getLst());
				}
				messages.add(detailEntity);
				if (d.getLst() != null) {
					// The earlier items have already been copied into messages, so clearing the
					// old list loses nothing from the result. Any reference to the old list
					// obtained before this point is emptied, though.
					d.getLst().clear();
				}
				d.setLst(messages);
			}
		}
		return d;
	}

	/**
	 * A non-static inner class: it can only be created through an outer MineSysMsgEntity instance,
	 * as parseEntity does with d.new.
	 */
	public class MineSysMsgDetailEntity {

		private String id;
		private String typeName;
		private String typePic;
		private String msgContent;
		private String sendTime;
		private String link;
		private String title;
		private String appPath;
		private int sysMessageStatus;

		public String getId() {
			return this.id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTypeName() {
			return this.typeName;
		}
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public String getTypePic() {
			return this.typePic;
		}
		public void setTypePic(String typePic) {
			this.typePic = typePic;
		}
		public String getMsgContent() {
			return this.msgContent;
		}
		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}
		public String getSendTime() {
			return this.sendTime;
		}
		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAppPath() {
			return appPath;
		}
		public void setAppPath(String appPath) {
			this.appPath = appPath;
		}
		public int getSysMessageStatus() {
			return sysMessageStatus;
		}
		public void setSysMessageStatus(int sysMessageStatus) {
			this.sysMessageStatus = sysMessageStatus;
		}


	}
}
