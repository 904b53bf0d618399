/*
 * Builds the filter menu for a shop list from one JSON object. It reads a sort list from Sorts
 * first, then a district list from Areas. For each list, it marks which entry is selected against
 * the given current city.
 */
package cn.dravadex.app.modules.serviceshop.model;

import cn.dravadex.app.modules.common.model.SortEntity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterMenuEntity {
	private List<AreaEntity> areas;
	private List<SortEntity> sorts;
	
	public List<AreaEntity> getAreas() {
		return areas;
	}
	public void setAreas(List<AreaEntity> areas) {
		this.areas = areas;
	}
	public List<SortEntity> getSorts() {
		return sorts;
	}
	public void setSorts(List<SortEntity> sorts) {
		this.sorts = sorts;
	}
	
	/**
	 * Sorts is read with getJSONArray, so a missing Sorts key throws JSONException, while a
	 * missing Areas key leaves areas null. An empty Sorts array also leaves sorts null rather than
	 * empty. currentCity is read only when Areas is non-empty, and it must then be non-null.
	 */
	public static FilterMenuEntity parseEntity(String content, CityEntity currentCity) throws JSONException {
		FilterMenuEntity entity = null;
		JSONObject json = NBSJSONObjectInstrumentation.init(content);
		if (json != null) {
			entity = new FilterMenuEntity();
			
			//先解析排序的item
			JSONArray sorts = json.getJSONArray("Sorts");
            List<SortEntity> sortRegions = null;
            SortEntity region = null;
             if (sorts != null && sorts.length() > 0) {
            	 sortRegions = new ArrayList<>();
            	 for (int i = 0; i < sorts.length(); i++) {
            		region = new SortEntity();
             		JSONObject item = sorts.getJSONObject(i);
             		region.setSortID(item.optInt("SortId"));
             		region.setSortText(item.optString("SortText"));
             		region.setTitleText(item.optString("TitleText"));
             		region.setSelected(item.optBoolean("IsSelected"));
             		sortRegions.add(region);
				}
             }
             entity.setSorts(sortRegions);
             
              //后解析行政区的items
              JSONArray area = json.optJSONArray("Areas");
              List<AreaEntity> areaRegions = null;
               if (area != null && area.length() > 0) {
            	   areaRegions = new ArrayList<>();
            	   // When the current city has an id, an extra first entry stands for the whole
            	   // city. It carries the city id as its area id and is selected when no district
            	   // is chosen, that is when areaId is 0.
            	   if (currentCity.getCityId()!=0){
            		   AreaEntity first=new AreaEntity();
                 	  first.setAreaId(currentCity.getCityId());
                 	  first.setAreaName(currentCity.getCityName());
                 	  if(currentCity.getAreaId()==0){
                 		 first.setSelected(true);
                 	  }else{
                 		 first.setSelected(false); 
                 	  }
            		   areaRegions.add(first);
            	   }
               	 for (int i = 0; i < area.length(); i++) {
               		JSONObject cobj = area.optJSONObject(i);
               		AreaEntity citem = new AreaEntity();
	                    // A district is selected when its AreaId equals the current city's areaId.
	                    // Example: current areaId 7 selects the district with AreaId 7 and leaves
	                    // the whole-city entry unselected.
	                    if (cobj.optInt("AreaId") == currentCity.getAreaId()) {
							citem.setSelected(true);
						}else{
							citem.setSelected(false);
						}
						citem.setAreaId(cobj.optInt("AreaId"));
						citem.setAreaName(cobj.optString("AreaName"));
						citem.setTitleText(cobj.optString("TitleText"));
						areaRegions.add(citem);
    				}
               }
               entity.setAreas(areaRegions);	
		}
		return entity;
	}
}
