/*
 * Models a delivery service attached to an order and parses the "serviceInfo" array into a list of
 * services, each with its own list of service projects. MineOrderItemNewEntity.parseList calls
 * parseList for every order. For each service it reads the station name and appointment time, then
 * turns "serviceProjectList" into ServiceProject entries.
 */
package cn.dravadex.app.modules.order.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配送服务
 */
public class MineOrderItemServiceEntity {

	private String serviceSartionName;
	/**
	 * The appointment time is stored as the text the server sends.
	 */
	private String appointmentTime;
	private List<ServiceProject> serviceProjectList;

	public String getServiceSartionName() {
		return serviceSartionName;
	}

	public void setServiceSartionName(String serviceSartionName) {
		this.serviceSartionName = serviceSartionName;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public List<ServiceProject> getServiceProjectList() {
		return serviceProjectList;
	}

	public void setServiceProjectList(List<ServiceProject> serviceProjectList) {
		this.serviceProjectList = serviceProjectList;
	}

	/***********************************************************************
	 * 解析数据 model
	 ***********************************************************************/
	public static List<MineOrderItemServiceEntity> parseList(JSONArray serviceArray) {
		// Returns null, not an empty list, when the array is null or has length 0; callers receive
		// that null as the order's serviceInfos.
		List<MineOrderItemServiceEntity> serviceList = null;
		if(serviceArray != null && serviceArray.length() != 0){
			serviceList = new ArrayList<MineOrderItemServiceEntity>();

			for (int i = 0; i < serviceArray.length(); i++) {
				MineOrderItemServiceEntity serviceInfo = new MineOrderItemServiceEntity();
				JSONObject json = serviceArray.optJSONObject(i);
				// Missing keys give "" through optString, so a service without a station name
				// holds an empty string rather than null.
				serviceInfo.setServiceSartionName(json.optString("serviceSartionName"));
				serviceInfo.setAppointmentTime(json.optString("appointmentTime"));
				JSONArray projectArray = json.optJSONArray("serviceProjectList");
				// When the project array is absent or empty, serviceProjectList is left null
				// instead of being set to an empty list.
				if(projectArray !=null && projectArray.length() > 0){
					List<ServiceProject> serviceProjects = new ArrayList<ServiceProject>();
					for (int w = 0; w < projectArray.length(); w++) {
						ServiceProject serviceProject = new ServiceProject();
						JSONObject proJson = projectArray.optJSONObject(w);
						serviceProject.setServiceProjectId(proJson.optInt("serviceProjectId"));
						serviceProject.setServiceProjectName(proJson.optString("serviceProjectName"));
						serviceProjects.add(serviceProject);
					}
					serviceInfo.setServiceProjectList(serviceProjects);
				}
				serviceList.add(serviceInfo);
			}
		}
		return serviceList;
	}

	/**
	 * 服务项目
	 */
	public static class ServiceProject{
		/**
		 * One project of a service, holding only the id and name read from each element of
		 * "serviceProjectList".
		 */
		private int ServiceProjectId;
		private String ServiceProjectName;

		public String getServiceProjectName() {
			return ServiceProjectName;
		}

		public void setServiceProjectName(String serviceProjectName) {
			ServiceProjectName = serviceProjectName;
		}

		public int getServiceProjectId() {
			return ServiceProjectId;
		}

		public void setServiceProjectId(int serviceProjectId) {
			ServiceProjectId = serviceProjectId;
		}
	}

}
