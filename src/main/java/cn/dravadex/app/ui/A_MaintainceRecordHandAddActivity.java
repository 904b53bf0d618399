/*
 * Form for adding maintenance parts by hand to the record being edited. It loads the project list
 * and lets the user pick a project through a single-choice dialog. On submit it validates the
 * three fields, builds a type-2 part, and appends it to the "ChoosePartsFromOrder" app attribute
 * unless an equal hand-added part is already there. The title-bar action closes with RESULT_OK,
 * while the form button clears the fields for another part; back also returns RESULT_OK, so the
 * record form reloads the attribute.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.MaintainceItem;
import cn.dravadex.app.entity.ProjectOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class A_MaintainceRecordHandAddActivity extends BaseActivity{

	private ImageView backButton;
	private TextView submitText;
	private AutoModelSelView autoModelSelView;
	TextView projectView;
	EditText partsNameEdit,dosageEdit;
	TextView chargeEdit;
	private Button submitButton;
	
	/**
	 * items and projectNames are filled together from the project list, so one index means the
	 * same project in both.
	 */
	List items=new ArrayList();
	String[] projectNames;
	
	private ApiClient httpRequest;
	A_LoadingDialog loadingDialog;
	
	private AppApplication app;
	AlertDialog projectDialog;
	InputMethodManager inputMethodManager;

	/**
	 * selectedIndex is the confirmed project; pendingIndex holds the dialog's latest tap until OK
	 * or Cancel.
	 */
	int selectedIndex=0;
	int pendingIndex=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!this.isFinishing()){
			setContentView(R.layout.a_activity_maintaince_record_hand_add);
			loadingDialog=new A_LoadingDialog(this);
			httpRequest = new ApiClient(this);
			backButton = (ImageView)findViewById(R.id.ivBack);
			this.submitText = (TextView)findViewById(R.id.tvAdd);
			autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
			autoModelSelView.setClickable(false);
			
			projectView = (TextView)findViewById(R.id.tvMaintainceProjects);
			partsNameEdit = (EditText)findViewById(R.id.etPartsName);
			dosageEdit = (EditText)findViewById(R.id.etDosage);
			chargeEdit = (EditText)findViewById(R.id.etCharge);
			submitButton = (Button)findViewById(R.id.btnSubmitAndAdd);
	
			app = (AppApplication)getApplication();
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			
			//获取车型
			if(app.getAttribute("autoModelName")!=null){
				// A name stored by the record form for an after-sales car is shown instead of
				// switching to the current car.
				autoModelSelView.tvCurrentAutoModel.setText((app.getAttribute("autoModelName").toString()));
			}else{
				autoModelSelView.SwitchCurrentCar();
			}
			
			backButton.setOnClickListener(new HandAddBackClickListener(this));
			submitText.setOnClickListener(new HandAddSubmitClickListener(this));
			projectView.setOnClickListener(new ProjectSelectClickListener(this));
			submitButton.setOnClickListener(new HandAddContinueClickListener(this));

			//获取保养项目
			httpRequest.request(ApiUrls.MAINTAIN_PROJECTS, null,
					new ProjectListResponseHandler(this));
		}
	}
	/**
	 * Compares only against hand-added (type 2) parts already in the attribute, matching on
	 * projectId and all four text fields. Parts from orders never count as duplicates.
	 */
	private boolean isDuplicatePart(MaintainceItem item){
		List temp = (List) app.getAttribute("ChoosePartsFromOrder");
		if(temp != null){
			for(int i=0;i<temp.size();i++){
				if(((MaintainceItem)temp.get(i)).getType()==2){
					MaintainceItem tempItem = (MaintainceItem)temp.get(i);
					if(		tempItem.getProjectId() == item.getProjectId() && 
							tempItem.getProjectName().equals(item.getProjectName()) && 
							tempItem.getItemName().equals(item.getItemName()) && 
							tempItem.getDosage().equals(item.getDosage()) && 
							tempItem.getCharge().equals(item.getCharge())){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 校验输入，有误时在对应输入框显示错误
	 */
	static boolean validateInput(A_MaintainceRecordHandAddActivity activity) {
		// The project is checked first and on its own. After that all three fields are checked, so
		// each empty field shows its own error at once.
		boolean valid = false;
		if (activity.projectView.getText().toString().equals("请选择")) {
			UiUtils.showToast(activity, "请先选择保养项目！");
		} else {
			int errorCount;
			if (StringUtils.isEmpty(activity.partsNameEdit.getText().toString().trim())) {
				activity.partsNameEdit.setError(Html.fromHtml("<font color='red'>配件名称不为空！</font>"));
				errorCount = 1;
			} else {
				errorCount = 0;
			}
			if (StringUtils.isEmpty(activity.dosageEdit.getText().toString().trim())) {
				activity.dosageEdit.setError(Html.fromHtml("<font color='red'>用量不能为空</font>"));
				errorCount++;
			}
			if (StringUtils.isEmpty(activity.chargeEdit.getText().toString().trim())) {
				activity.chargeEdit.setError(Html.fromHtml("<font color='red'>配件费不能为空</font>"));
				errorCount++;
			}
			if (errorCount <= 0) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * With no projects the dialog stays null, and tapping the project field does nothing. The
	 * dialog opens with selectedIndex checked.
	 */
	static void createProjectDialog(A_MaintainceRecordHandAddActivity activity) {
		if (activity.projectNames != null && activity.projectNames.length != 0) {
			activity.projectDialog = new AlertDialog.Builder(activity).setTitle("请选择保养项目")
					.setIcon(android.R.drawable.btn_star)
					.setSingleChoiceItems(activity.projectNames, activity.selectedIndex, new ProjectChoiceClickListener(activity))
					.setPositiveButton("确定", new ProjectConfirmClickListener(activity))
					.setNegativeButton("取消", new ProjectCancelClickListener(activity)).create();
		} else {
			activity.projectDialog = null;
		}
	}
	
	/**
	 * Callers run validateInput first, which ensures a project was confirmed, so selectedIndex
	 * points into items. Apostrophes are removed from every text value. The part is added to a new
	 * list that holds the attribute's parts, and that list replaces the attribute; on a duplicate
	 * nothing is stored and false leaves the form unchanged.
	 */
	public final boolean submitPart() {
		MaintainceItem item = new MaintainceItem();
		item.setType(2); // 保养配件
		item.setProjectId(((ProjectOption) items.get(selectedIndex)).getProjectId());
		item.setProjectName( ((ProjectOption) items.get(selectedIndex)).getProjectName()
				.replace("'", ""));
		item.setItemName( partsNameEdit.getText().toString().trim().replace("'", ""));
		item.setDosage( dosageEdit.getText().toString().trim().replace("'", ""));
		item.setCharge( chargeEdit.getText().toString().trim().replace("'", ""));

		List temp = new ArrayList();
		if (app.getAttribute("ChoosePartsFromOrder") != null) {
			temp.addAll((List)app.getAttribute("ChoosePartsFromOrder"));
		}
		if (isDuplicatePart(item)) {
			UiUtils.showToast(A_MaintainceRecordHandAddActivity.this,"添加的保养配件已存在！");
			return false;
		} else {
			temp.add(item);
			app.putAttribute("ChoosePartsFromOrder", temp);
			Log.v("size2",
					new StringBuilder(
							String.valueOf(((List)app.getAttribute("ChoosePartsFromOrder")).size()))
							.toString());
			UiUtils.showToast(A_MaintainceRecordHandAddActivity.this,"提交保养配件成功！");
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	/** Back: the parts added so far count (the record reloads them). */
	static class HandAddBackClickListener implements View.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		HandAddBackClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/** Done: adds the part and goes back to the record. */
	static class HandAddSubmitClickListener implements View.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		HandAddSubmitClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// && keeps submitPart from running on invalid input.
			if (validateInput(activity) && activity.submitPart()) {
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		}
	}

	/** Adds the part and clears the form for the next one. */
	static class HandAddContinueClickListener implements View.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		HandAddContinueClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (validateInput(activity) && activity.submitPart()) {
				// The fields are cleared only after a successful add; the project stays selected.
				activity.partsNameEdit.setText("");
				activity.dosageEdit.setText("");
				activity.chargeEdit.setText("");
			}
		}
	}

	static class ProjectSelectClickListener implements View.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		ProjectSelectClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Hides the keyboard before the dialog opens.
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (activity.projectDialog != null)
				activity.projectDialog.show();
		}
	}

	static class ProjectChoiceClickListener implements DialogInterface.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		ProjectChoiceClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.pendingIndex = which;
		}
	}

	static class ProjectConfirmClickListener implements DialogInterface.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		ProjectConfirmClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Commits the tapped project and shows its name, which lets validateInput pass.
			activity.selectedIndex = activity.pendingIndex;
			activity.projectView.setText(activity.projectNames[activity.selectedIndex]);
		}
	}

	static class ProjectCancelClickListener implements DialogInterface.OnClickListener {
		final A_MaintainceRecordHandAddActivity activity;

		ProjectCancelClickListener(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reverts the pending tap, so a later OK commits the previous choice.
			activity.pendingIndex = activity.selectedIndex;
		}
	}

	/** The projects (projectId, projectName) to choose from. */
	static class ProjectListResponseHandler extends ApiClient.ApiClientCallback {
		final A_MaintainceRecordHandAddActivity activity;

		ProjectListResponseHandler(A_MaintainceRecordHandAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONArray list = (JSONArray) data;
			// A repeated response replaces the list rather than adding to it.
			activity.items.clear();
			activity.projectNames = new String[list.length()];
			for (int i = 0; i < list.length(); i++) {
				ProjectOption option = new ProjectOption();
				option.setProjectId(list.optJSONObject(i).optInt("projectId"));
				option.setProjectName(list.optJSONObject(i).optString("projectName"));
				activity.items.add(option);
				activity.projectNames[i] = option.getProjectName();
			}
			// The dialog is created only now, so taps on the project field before the list arrives
			// do nothing.
			createProjectDialog(activity);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, error.getMessage());
		}
	}
}
