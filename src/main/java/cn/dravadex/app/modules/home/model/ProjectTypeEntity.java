/*
 * Turns a JSON array of maintenance groups into a flat list of project entries, and turns a list
 * of entries back into a JSON array of project ids with their part ids. parseList walks each
 * group's "projects" array and copies the group's "maintainType" onto every project built from it.
 * One entry therefore stands for one project, not one group. parseArray writes only projectId and
 * the part ids, so the other fields do not survive a round trip.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectTypeEntity implements Serializable {

	private static final long serialVersionUID = 1l;
	private int type=0;// 保养类型
	private int projectId=0;
	private String projectName=null;
	private String projectImage=null;
	private String projectRate=null;
	private String title=null;
	private String conclusion=null;
	private int isChecked=0;
	/**
	 * Stays null unless parseList finds a non-empty "parts" value; parseArray then writes an empty
	 * partItems array for this entry.
	 */
	private List<Integer> list_partIds=null;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProjectId() {
		return projectId;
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

	public String getProjectRate() {
		return projectRate;
	}

	public void setProjectRate(String projectRate) {
		this.projectRate = projectRate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public List<Integer> getList_partIds() {
		return list_partIds;
	}

	public void setList_partIds(List<Integer> list_partIds) {
		this.list_partIds = list_partIds;
	}

	/**
	 * Returns an empty list, never null, both when the text is empty and when parsing yields no
	 * array. Example: [{"maintainType":2,"projects":[{"projectId":5,"parts":[11,12]}]}] gives one
	 * entry with type 2, projectId 5 and part ids [11, 12].
	 */
	public static List<ProjectTypeEntity> parseList(String jsonText) throws JSONException {
		List<ProjectTypeEntity> listEntries = null;
		JSONArray jarr=null;

		if(!StringUtils.isEmpty(jsonText)){
		     jarr=NBSJSONArrayInstrumentation.init(jsonText);
		     listEntries=new ArrayList<ProjectTypeEntity>();
		     if(null!=jarr){
		    	 for (int i = 0; i < jarr.length(); i++) {
		    		 JSONArray jArray = null;
		    		 JSONObject jobj=jarr.getJSONObject(i);				    		
		    		 // getJSONArray throws JSONException when a group has no "projects" array, and
		    		 // that ends the whole parse.
		    		 jArray = jobj.getJSONArray("projects");
		    		 if (jArray != null) {	    			
		    			 for(int m=0;m<jArray.length();m++){
		    				 JSONObject jo = jArray.getJSONObject(m);
		    				 ProjectTypeEntity entry=new ProjectTypeEntity();
					    	 // The type comes from the enclosing group object, not from the
					    	 // project object.
					    	 entry.setType(jobj.optInt("maintainType"));
					    	 entry.setIsChecked(jo.optInt("isChecked"));
					    	 entry.setProjectId(jo.optInt("projectId"));
					    	 entry.setProjectImage(jo.optString("projectImage"));
							 entry.setProjectName(jo.optString("projectName"));
							 entry.setProjectRate(jo.optString("projectRate"));
							 entry.setTitle(jo.optString("title"));
							 entry.setConclusion(jo.optString("conclusion"));
							 
							 // optString gives the array's text form, which is parsed again; a
							 // missing key yields "" and leaves the part ids null.
							 if(!StringUtils.isEmpty(jo.optString("parts"))){
								 JSONArray jArray_item = null;
								 jArray_item = NBSJSONArrayInstrumentation.init(jo.optString("parts"));
								 List<Integer> list_partid=new ArrayList<Integer>();
						    	 for(int y=0;y<jArray_item.length();y++){
						    		 // optInt gives 0 for an element that is not a number.
						    		 list_partid.add(jArray_item.optInt(y));
						    	 }
						    	 entry.setList_partIds(list_partid);
							 }
	
					    	 listEntries.add(entry);
		    			 }
		    		 }
	    		 }
		    	 return listEntries;	  
	     }
	    }
		return new ArrayList<ProjectTypeEntity>();
	}
	
	
	/**
	 * Each entry becomes {"projectId":5,"partItems":[{"partId":11},{"partId":12}]}. An exception
	 * skips only that entry, because the object is added to the result array last.
	 */
	public static JSONArray parseArray(List<ProjectTypeEntity> list) {
		JSONArray jarr = new JSONArray();
		if (!StringUtils.isEmptyList(list)) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject json_parent = new JSONObject();
				JSONArray jarr_pro=new JSONArray();
				try {
					json_parent.put("projectId", list.get(i).getProjectId());
					List<Integer> list_partIds = list.get(i).getList_partIds();
					// A null list_partIds gives an empty partItems array for that entry.
					for (int j = 0; list_partIds != null && j < list_partIds.size(); j++) {
						JSONObject json_project=new JSONObject();
						json_project.put("partId", list_partIds.get(j));
						jarr_pro.put(json_project);
					}
					json_parent.put("partItems", jarr_pro);
					jarr.put(json_parent);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jarr;
	}
}
