/*
 * Binds a list of MineReviewEntity to rows of a layout the caller chooses, reusing inflated rows
 * through a view holder. Each row shows the photo, article title, time text, a new flag, the user
 * name and the review content, which is hidden when empty and otherwise converted with
 * FaceConversionUtil. Tapping a row opens A_DarenDetailActivity for that review's article id.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.FaceConversionUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.activity.A_DarenDetailActivity;
import cn.dravadex.app.modules.mine.model.MineReviewEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MineReviewAdapter extends BaseAdapter {

	private Context context;
	private int itemLayoutId;
	private List<MineReviewEntity> reviews;
	private BitmapManager imageLoader;
	private LayoutInflater inflater;

	public MineReviewAdapter(Context context, int itemLayoutId,
			List<MineReviewEntity> reviews) {
		this.context = context;
		this.itemLayoutId = itemLayoutId;
		this.reviews = reviews;
		this.inflater = LayoutInflater.from(context);
		// The image loader is built with the decoded def_bg drawable and is shared by all rows.
		this.imageLoader = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return reviews != null ? reviews.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return reviews.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the item id, so ids change when the list order changes.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ReviewHolder holder;
		// A new row is inflated and its views are found once, with the holder stored as the tag; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ReviewHolder();
			convertView = inflater.inflate(itemLayoutId, null);
			holder.photoImg = (ImageView) convertView
					.findViewById(R.id.ivPhotoImg);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.reviewContent = (TextView) convertView
					.findViewById(R.id.tvReviewContent);
			holder.articleTitle = (TextView) convertView
					.findViewById(R.id.tvArticleTitle);
			holder.createTimeText = (TextView) convertView
					.findViewById(R.id.tvCreateTimeText);
			holder.newFlag = (ImageView) convertView.findViewById(R.id.tvIsNew);
			convertView.setTag(holder);
		} else {
			holder = (ReviewHolder) convertView.getTag();
		}
		
		final MineReviewEntity review = reviews.get(pos);
		
		imageLoader.loadBitmap(review.getPhotoImg(), holder.photoImg);
		holder.articleTitle.setText(review.getArticleTitle());

		holder.createTimeText.setText(review.getCreateTimeText());

		// Both branches set visibility, because a recycled row still carries the flag state of the
		// review it showed before.
		if (!review.isNew()) {
			holder.newFlag.setVisibility(View.GONE);
		} else {
			holder.newFlag.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(review.getReviewContent())) {
			holder.reviewContent.setVisibility(View.VISIBLE);
			holder.reviewContent.setText(FaceConversionUtil.getInstace()
					.HtmlFromStr(context, review.getReviewContent()));
		} else {
			holder.reviewContent.setVisibility(View.GONE);
		}

		holder.userName.setText(review.getUserName());

		// A new listener is set on every bind, so a recycled row always opens the review it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				review.getArticleType();
				Intent intent = new Intent(context, A_DarenDetailActivity.class);
				intent.putExtra("articleId", String.valueOf(review.getArticleId()));
				// NEW_TASK lets startActivity work when the adapter's context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return convertView;
	}

	public class ReviewHolder {
		private ImageView photoImg;
		private TextView userName;
		private TextView reviewContent;
		private TextView articleTitle;
		private TextView createTimeText;
		private ImageView newFlag;
	}

}
