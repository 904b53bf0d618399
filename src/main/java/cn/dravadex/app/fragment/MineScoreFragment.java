/*
 * Shows the user's score history as one of two lists, received (type 0) or spent (type 1), chosen
 * on a segmented group. initViews binds the views, sets the adapter's static recordType and wires
 * the group, item and how-to-use listeners; initData then asks for type 0. Each request posts the
 * user id and the type to SCORE_RECORDS with ScoreRecordsCallback. Failures go to showLoadError,
 * which hides the content and offers a retry. The record kind is held both in recordType and in
 * ScoreRecordAdapter.recordType, and each switch updates both.
 */
package cn.dravadex.app.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ScoreRecordAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.ScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineScoreFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	ListView scoreListView;
	TextView scoreText;
	private TextView listTitleText;
	private SegmentedRadioGroup segmentGroup;
	RadioButton receiveButton;
	RadioButton expendButton;
	LinearLayout contentLayout;
	A_LoadingView loadingView;
	TextView emptyText;
	TextView howToUseText;
	private ApiClient requestHelper;
	ScoreRecordAdapter scoreAdapter;
	AppApplication app;

	List records=new ArrayList();
	ScoreInfo scoreInfo=new ScoreInfo();
	int recordType = 0; //0表示积分获取记录，1表示积分消费记录

	/**
	 * Lets other classes in the package run the private loadRecords with a chosen type, for
	 * example from a retry.
	 */
	static void requestRecords(MineScoreFragment fragment, int type) {
		fragment.loadRecords(type);
	}

	/**
	 * Hides the whole content layout, not only the list, while the error and its retry listener
	 * are on the loading view.
	 */
	static void showLoadError(MineScoreFragment fragment, String message) {
		fragment.contentLayout.setVisibility(View.GONE);
		ScoreRetryListener retryListener = new ScoreRetryListener(fragment);
		fragment.loadingView.showError(message, retryListener);
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_mine_score;
	}

	@Override
	public final void initViews(View view) {
		loadingView=(A_LoadingView) view.findViewById(R.id.wgt_loading);

		requestHelper = new ApiClient(activity);

		contentLayout=(LinearLayout) view.findViewById(R.id.llContent);
		scoreListView = (ListView) view.findViewById(R.id.lvScoreSourceType);
		scoreText=(TextView) view.findViewById(R.id.tvCurrentScoreNum);

		segmentGroup = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
		receiveButton=(RadioButton) view.findViewById(R.id.btnReceiveScoreNum);
		expendButton=(RadioButton) view.findViewById(R.id.btnExpendScoreNum);
		listTitleText=(TextView)view.findViewById(R.id.tvListViewTitle);
		app=(AppApplication) activity.getApplication();

		emptyText=(TextView) view.findViewById(R.id.tvNoScore);
		howToUseText=(TextView) view.findViewById(R.id.tvHowToUseScore);

		// ScoreRecordAdapter.recordType is static, so it is set before the adapter is built and
		// again on each switch, matching the kind being loaded.
		ScoreRecordAdapter.recordType=recordType;

		// The title starts on the received list's text because initData loads type 0 first.
		listTitleText.setText("积分获取历史记录");
		scoreAdapter = new ScoreRecordAdapter(activity,records);
		
		scoreListView.setAdapter(scoreAdapter);
		segmentGroup.setOnCheckedChangeListener(this);
		scoreListView.setOnItemClickListener(new ScoreItemClickListener(this));
		
		howToUseText.setOnClickListener(new HowToUseClickListener(this));
	}

    @Override
    public final void initData() {
        loadRecords(0);
    }

	private void loadRecords(int type){
		HashMap params=new HashMap();
		params.put("userid",app.getUserId());
		// The type goes out as "0" or "1" next to the user id from the application. No page number
		// is sent.
		params.put("ReceiveOrExpend",String.valueOf(type));
		requestHelper.post(ApiUrls.SCORE_RECORDS,params,new ScoreRecordsCallback(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The content stays hidden behind the loading view until the new kind's records come back.
		contentLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		switch (checkedId) {
			case R.id.btnReceiveScoreNum:
				listTitleText.setText("积分获取历史记录");
				recordType = 0;
				ScoreRecordAdapter.recordType=recordType;
				loadRecords(recordType);
				break;
			case R.id.btnExpendScoreNum:
				listTitleText.setText("积分消耗历史记录");
				recordType = 1;
				ScoreRecordAdapter.recordType=recordType;
				loadRecords(recordType);
				break;
		}
	}
	
}
