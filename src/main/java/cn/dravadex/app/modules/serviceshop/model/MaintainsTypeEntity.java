/*
 * Models service categories and the projects under them, and parses the server's category list
 * into one flat list for display. Each category becomes a TYPE_FIRST node, followed directly by
 * its projects as TYPE_SECOND nodes. Those nodes carry the category's maintainType, which ties
 * them to their parent. A category node starts with selectNm at zero and shows its counts in prjNm
 * as selected over total. isCheck marks a chosen category and isSelect a chosen project.
 */
package cn.dravadex.app.modules.serviceshop.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务项目分类实体类
 */
public class MaintainsTypeEntity {
	/**一级节点**/
	public static final int TYPE_FIRST=0;
	/**二级节点**/
	public static final int TYPE_SECOND=1;
	//节点的类型
	private int type=0;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	//服务项目分类id
	private int maintainType;
	//分类名
	private String maintainTypeName;
	/** 项目ID **/
	private int projectId;
	//服务项目项目消息
	private String textMessage;
	/** 项目名称 **/	
	private String projectName;
	/** 已选项目数/项目总数 **/		
	private String prjNm;
	/** 项目描述 **/		
	private String projectDesc;
	public String getProjectDesc() {
		return projectDesc;
	}
	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}
	/** 项目价格 **/
	private String priceText;
	/** 项目图片 **/
	private String projectImage;
	/**
	 * A project's raw parts array, kept as JSON; null when the project object has no parts array.
	 */
	private JSONArray parts;
	/** 是否选中 **/
	private boolean isSelect;
	/** 已选择项目数量 **/
    private int selectNm = 0;
	/** 是否已经选择 **/
    private boolean isCheck = false;
	public int getMaintainType() {
		return maintainType;
	}
	public void setMaintainType(int maintainType) {
		this.maintainType = maintainType;
	}
	public String getMaintainTypeName() {
		return maintainTypeName;
	}
	public void setMaintainTypeName(String maintainTypeName) {
		this.maintainTypeName = maintainTypeName;
	}
	public String getTextMessage() {
		return textMessage;
	}
	public void setTextMessage(String textMessage) {
		this.textMessage = textMessage;
	}
	
	public String getPrjNm() {
		return prjNm;
	}
	public void setPrjNm(String prjNm) {
		this.prjNm = prjNm;
	}
	public int getProjectId() {
		return projectId;
	}
	
	/** 已经选择项目数量 **/
	public int getSelectNm() {
		return selectNm;
	}
	/** 已经选择项目数量 **/
	public void setSelectNm(int selectNm) {
		this.selectNm = selectNm;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectImage() {
		return projectImage;
	}
	public void setProjectImage(String projectImage) {
		this.projectImage = projectImage;
	}
	public String getPriceText() {
		return priceText;
	}
	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}
	public JSONArray getParts() {
		return parts;
	}
	public void setParts(JSONArray parts) {
		this.parts = parts;
	}
	/** 是否已经选择 **/
	public boolean isCheck() {
		return isCheck;
	}
	/** 是否选中 **/
	public boolean isSelect() {
		return isSelect;
	}
	/** 是否选中 **/
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	/** 是否已经选择 **/
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * 服务项目分类解析
	 */
	public static List<MaintainsTypeEntity> parceList( String content) throws JSONException{
		List<MaintainsTypeEntity> items=new ArrayList<>();
		JSONArray jsonArray = NBSJSONArrayInstrumentation.init(content);
		JSONObject jsonObj;
		if(jsonArray != null && jsonArray.length()>0){
			MaintainsTypeEntity entity;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = jsonArray.optJSONObject(i);
				
				entity=new MaintainsTypeEntity(); 
				//设置分类类型
				entity.setType(TYPE_FIRST);
				// Only the first category in the list starts checked.
				if(i==0){
					entity.setCheck(true);
				}else{
					entity.setCheck(false);
				}
				entity.setMaintainType(jsonObj.optInt("maintainType"));
				entity.setMaintainTypeName(jsonObj.optString("maintainTypeName"));
				entity.setTextMessage(jsonObj.optString("textMessage"));
				JSONArray prjs=null;
				int prjnums=0;
				// projects is read as text and parsed again, so an embedded array is handled
				// through its JSON text.
				if(!StringUtils.isEmpty(jsonObj.optString("projects"))){
					prjs=NBSJSONArrayInstrumentation.init(jsonObj.optString("projects"));
					if(prjs!=null&&prjs.length()>0){
						prjnums=prjs.length();
					}
				}
				entity.setSelectNm(0);
				// Each category starts at zero selected out of its project count, for example
				// "(0/3)" for three projects, matching selectNm 0.
				entity.setPrjNm("(0/"+prjnums+")");
				items.add(entity);
				//设置二级节点
				//子节点配置项目数据
				MaintainsTypeEntity project=null;
				if(prjs!=null&&prjs.length()>0){
					for(int j=0;j<prjs.length();j++){
						JSONObject prjObj = prjs.optJSONObject(j);
						project=new MaintainsTypeEntity();
						//设置分类类型
						project.setType(TYPE_SECOND);
						project.setProjectId(prjObj.optInt("projectId"));
						project.setSelect(false);
						project.setProjectName(prjObj.optString("projectName"));
						project.setProjectImage(prjObj.optString("projectImage"));
						project.setProjectDesc(prjObj.optString("projectDesc"));
						project.setPriceText(prjObj.optString("priceText"));
						project.setParts(prjObj.optJSONArray("parts"));
						//子节点沿用所属分类的id
						project.setMaintainType(jsonObj.optInt("maintainType"));
						items.add(project);
					}
				}
			}
		}
		return items;
	}
	
	
}
