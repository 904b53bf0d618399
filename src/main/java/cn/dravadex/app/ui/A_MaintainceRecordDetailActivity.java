/*
 * Read-only view of one maintenance record, fetched by the "id" extra. The response is parsed into
 * recordDetail and a list of projects with their parts (groups). buildDetailItems flattens that
 * list into the rows the adapter shows. Edit turns the parts back into form items in the
 * "ChoosePartsFromOrder" attribute and opens the record form in edit mode. When that form returns
 * RESULT_OK, this screen passes RESULT_OK on and closes, so its caller can reload.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.RecordDetailAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.MaintainceItem;
import cn.dravadex.app.entity.RecordDetail;
import cn.dravadex.app.entity.RecordDetailItem;
import cn.dravadex.app.entity.RecordPart;
import cn.dravadex.app.entity.RecordProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class A_MaintainceRecordDetailActivity extends BaseActivity {

	private ImageView backButton;
	private TextView editButton;
	
	TextView currentInfoView,timeView,mileageView,stationNameView,chargeView,chargeDetailView,remarkView;
	private ScrollListView recordListView;
	RecordDetailAdapter  recordAdapter;
	
	AppApplication app;
	/**
	 * groups holds the parsed projects. items is the flattened row list shared with recordAdapter,
	 * so it is only changed in place.
	 */
	List groups=new ArrayList();
	List items=new ArrayList();
	
	private ApiClient httpRequest;
	A_LoadingDialog loadingDialog;
	
	String recordId;
	/**
	 * Null until the detail response arrives; Edit does nothing before then.
	 */
	RecordDetail recordDetail;

	private View.OnClickListener editClickListener = new EditRecordClickListener(this);

	/**
	 * 将保养项目下的配件转换为配件列表
	 */
	static List buildPartItems(A_MaintainceRecordDetailActivity activity) {
		List list = new ArrayList();
		for (int i = 0; i < activity.groups.size(); i++) {
			RecordProject project = (RecordProject) activity.groups.get(i);
			List parts = project.getParts();
			for (int j = 0; j < parts.size(); j++) {
				RecordPart part = (RecordPart) parts.get(j);
				MaintainceItem item = new MaintainceItem();
				if (part.getOrderId() != 0) {
					item.setType(1);
					item.setOrderId(part.getOrderId());
					item.setItemName(part.getItemName());
					item.setProjectId(project.getProjectId());
					item.setProjectName(project.getProjectName());
					item.setDosage(part.getDosage());
					item.setCharge(part.getCharge().substring(1));
				} else {
					item.setType(2);
					item.setProjectId(project.getProjectId());
					item.setProjectName(project.getProjectName());
					item.setItemName(part.getItemName());
					item.setDosage(part.getDosage());
					item.setCharge(part.getCharge().substring(1));
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 生成列表数据：每个保养项目一行，其后为该项目的配件
	 */
	static List buildDetailItems(A_MaintainceRecordDetailActivity activity) {
		// Example: two projects with 3 and 1 parts give 6 rows: header, 3 parts, header, 1 part.
		// Part rows repeat the project's id, name and charge, so each row can be drawn on its own.
		List list = new ArrayList();
		int size = activity.groups.size();
		for (int i = 0; i < size; i++) {
			RecordProject project = (RecordProject) activity.groups.get(i);
			RecordDetailItem header = new RecordDetailItem();
			header.setRowType(0);
			header.setProjectId(project.getProjectId());
			header.setProjectName(project.getProjectName());
			header.setProjectCharge(project.getProjectCharge());
			list.add(header);
			List parts = project.getParts();
			for (int j = 0; j < parts.size(); j++) {
				RecordPart part = (RecordPart) parts.get(j);
				RecordDetailItem row = new RecordDetailItem();
				row.setRowType(1);
				row.setProjectId(project.getProjectId());
				row.setProjectName(project.getProjectName());
				row.setProjectCharge(project.getProjectCharge());
				row.setOrderId(part.getOrderId());
				row.setItemId(part.getItemId());
				row.setItemName(part.getItemName());
				row.setDosage(part.getDosage());
				row.setCharge(part.getCharge());
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * Must run after recordDetail is set. The car name comes from the app's current car, not from
	 * the record.
	 */
	static void showRecordDetail(A_MaintainceRecordDetailActivity activity) {
		activity.currentInfoView.setText(activity.app.getCurrentAutoModel().getAutoModelName());
		activity.chargeView.setText(activity.recordDetail.getCharge());
		activity.chargeDetailView.setText("(" + activity.recordDetail.getChargeDetail() + ")");
		activity.mileageView.setText(activity.recordDetail.getMileage() + "km");
		activity.timeView.setText(activity.recordDetail.getTime());
		// An empty remark hides the line rather than showing the label alone.
		if (StringUtils.isEmpty(activity.recordDetail.getRemark())) {
			activity.remarkView.setVisibility(View.GONE);
		} else {
			activity.remarkView.setVisibility(View.VISIBLE);
			activity.remarkView.setText("备注：" + activity.recordDetail.getRemark());
		}
		activity.stationNameView.setText(activity.recordDetail.getStationName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!this.isFinishing()){
			setContentView(R.layout.a_activity_maintaince_record_detail);
			httpRequest = new ApiClient(context);
			loadingDialog=new A_LoadingDialog(context);
			backButton = (ImageView)findViewById(R.id.ivBack);
			editButton = (TextView)findViewById(R.id.tvEdit);
			
			currentInfoView = (TextView)findViewById(R.id.tvCurrenInfo);
			timeView = (TextView)findViewById(R.id.tvmTime);
			mileageView = (TextView)findViewById(R.id.tvmMileage);
			stationNameView = (TextView)findViewById(R.id.tvStationName);
			chargeView = (TextView)findViewById(R.id.tvCharge);
			chargeDetailView = (TextView)findViewById(R.id.tvChargeDetail);
			remarkView = (TextView)findViewById(R.id.tvRemark);
			recordListView=(ScrollListView)findViewById(R.id.lvRecord);
			
			backButton.setOnClickListener(UiUtils.getBackClickListener(this));
			
		
			recordAdapter=new RecordDetailAdapter(this,items);
			recordListView.setAdapter(recordAdapter);
			editButton.setOnClickListener(editClickListener);
	
			app = (AppApplication)getApplication();
			// The "id" extra is required; its text is sent as recordId.
			recordId = getIntent().getExtras().get("id").toString();

			
			HashMap params=new HashMap();
			params.put("recordId", recordId);
			httpRequest.request(ApiUrls.MAINTAIN_RECORD_DETAIL, 
					params,new RecordDetailResponseHandler(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result of RESULT_OK closes this screen too, because the shown record may have been
		// changed or deleted; the edit form is the only screen started here.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null)
			loadingDialog.dismiss();
	}

	/** Edit: the record's values and parts go to the record form (request 1). */
	static class EditRecordClickListener implements View.OnClickListener {
		final A_MaintainceRecordDetailActivity activity;

		EditRecordClickListener(A_MaintainceRecordDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			RecordDetail record = activity.recordDetail;
			if (record == null)
				return;
			// The parts go where the record form's requestAction(0) reads them.
			activity.app.putAttribute("ChoosePartsFromOrder", buildPartItems(activity));
			Intent intent = new Intent(activity, A_MaintainceRecordAddActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("recordId", record.getRecordId());
			intent.putExtra("mTime", record.getTime());
			intent.putExtra("mMileage", record.getMileage());
			intent.putExtra("stationName", record.getStationName());
			// The form's charge field gets the station charge, not the total charge shown here.
			intent.putExtra("charge", record.getStationCharge());
			intent.putExtra("remark", record.getRemark());
			// Request 1; onActivityResult reacts to its RESULT_OK.
			activity.startActivityForResult(intent, 1);
		}
	}

	/** The record: its values, then its projects with their parts. */
	static class RecordDetailResponseHandler extends ApiClient.ApiClientCallback {
		final A_MaintainceRecordDetailActivity activity;

		RecordDetailResponseHandler(A_MaintainceRecordDetailActivity activity) {
			this.activity = activity;
			activity.loadingDialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			RecordDetail record = new RecordDetail();
			// optString yields an empty string for a missing key, and optInt yields 0.
			record.setRecordId(body.optString("recordId"));
			record.setTime(body.optString("time"));
			record.setMileage(body.optString("mileage"));
			record.setStationName(body.optString("stationName"));
			record.setStationCharge(body.optString("stationCharge"));
			record.setCharge(body.optString("charge"));
			record.setChargeDetail(body.optString("chargeDetail"));
			record.setRemark(body.optString("remark"));
			// Cleared first, so a repeated response does not add the projects twice.
			activity.groups.clear();
			JSONArray projects = body.optJSONArray("projects");
			// A missing projects or parts array leaves that list empty instead of failing.
			for (int i = 0; projects != null && i < projects.length(); i++) {
				JSONObject p = projects.optJSONObject(i);
				RecordProject project = new RecordProject();
				project.setProjectId(p.optInt("projectId"));
				project.setProjectName(p.optString("projectName"));
				project.setProjectCharge(p.optString("projectCharge"));
				JSONArray parts = p.optJSONArray("parts");
				for (int j = 0; parts != null && j < parts.length(); j++) {
					JSONObject o = parts.optJSONObject(j);
					RecordPart part = new RecordPart();
					part.setOrderId(o.optInt("orderId"));
					part.setItemId(o.optInt("itemId"));
					part.setItemName(o.optString("itemName"));
					part.setDosage(o.optString("dosage"));
					part.setCharge(o.optString("charge"));
					project.getParts().add(part);
				}
				activity.groups.add(project);
			}
			// recordDetail must be set before showRecordDetail reads it, and groups must be filled
			// before buildDetailItems flattens them.
			activity.recordDetail = record;
			showRecordDetail(activity);
			activity.items.clear();
			activity.items.addAll(buildDetailItems(activity));
			activity.recordAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, error.getMessage());
		}

		@Override
		public void onAfter() {
			activity.loadingDialog.dismiss();
		}
	}
}
