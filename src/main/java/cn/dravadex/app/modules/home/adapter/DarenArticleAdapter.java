/*
 * Binds each DarenArticle to a row built once per view and reused through a ViewHolder kept in the
 * view's tag. Every bind resets all texts, visibilities and the click listener, because a recycled
 * row still holds the last article's values. One BitmapManager loads the author photos and the
 * picture tables of all rows.
 */
package cn.dravadex.app.modules.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.control.A_ImagesTable;
import cn.dravadex.app.entity.DarenArticle;
import cn.dravadex.app.modules.home.activity.A_DarenDetailActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * Rows of the riders' write-ups. A tap opens the write-up's detail, whose praise and review counts
 * come back to the list under request 100.
 */
public class DarenArticleAdapter extends BaseAdapter {

	private Activity activity;
	private List<DarenArticle> articles;
	private BitmapManager bitmapManager;

	public DarenArticleAdapter(Activity activity, List<DarenArticle> articles) {
		this.activity = activity;
		this.articles = articles;
		bitmapManager = new BitmapManager(activity, NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view lookups run only for a new row; later binds reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_daren_article, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.car = (TextView) convertView.findViewById(R.id.tv_car);
			holder.marrow = (TextView) convertView.findViewById(R.id.tv_marrow);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.images = (A_ImagesTable) convertView.findViewById(R.id.wgt_imgtable);
			holder.flowers = (TextView) convertView.findViewById(R.id.tv_flowers);
			holder.reviews = (TextView) convertView.findViewById(R.id.tv_reviews);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DarenArticle article = articles.get(position);
		bitmapManager.loadBitmap(article.getPhotoImgUrl(), holder.photo);
		holder.name.setText(article.getUserName());
		holder.time.setText(article.getCreateTimeText());
		holder.car.setText(article.getCarName());
		// The tv_marrow view shows only when getMarrow() is 1; any other value hides it.
		holder.marrow.setVisibility(article.getMarrow() == 1 ? View.VISIBLE : View.GONE);
		holder.title.setText(article.getArticleText());
		holder.content.setText(article.getContent());
		// Made visible on every bind whatever the article holds; show receives both the image and
		// the source URL lists.
		holder.images.setVisibility(View.VISIBLE);
		holder.images.show(article.getImgUrls(), article.getSourceImgUrls(), bitmapManager, true);
		// Builds the praise line as prefix, count, two spaces and names. With isPraise 1 and 5
		// flowers it gives "已赞 5  " followed by the names; any other isPraise gives "赞 5  ".
		holder.flowers.setText((article.getIsPraise() == 1 ? "已赞 " : "赞 ") + article.getFlowerCount() + "  " + article.getFlowerUserNames());
		// With more than 3 reviews, a line "共" + getMoreReviewText() + "条评论" is added below the
		// review lines. With 3 or fewer, the lines show alone, so 4 reviews add the extra line and
		// 3 do not.
		holder.reviews.setText(article.getReviewCount() > 3 ? article.getReviewLines() + "\n共" + article.getMoreReviewText() + "条评论" : article.getReviewLines());
		// Zero reviews hides the whole review block.
		holder.reviews.setVisibility(article.getReviewCount() > 0 ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, A_DarenDetailActivity.class);
				intent.putExtra("articleId", article.getArticleId());
				intent.putExtra("isPraise", article.getIsPraise());
				// The row's position goes to the detail screen along with the current counts and
				// praise state.
				intent.putExtra("position", position);
				intent.putExtra("commentCount", article.getReviewCount());
				intent.putExtra("flowerCount", article.getFlowerCount());
				// The result arrives at this Activity's onActivityResult, not at the adapter.
				activity.startActivityForResult(intent, 100);
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's views so that later binds skip findViewById.
	 */
	class ViewHolder {
		ImageView photo;
		TextView name, time, car, marrow, title, content, flowers, reviews;
		A_ImagesTable images;
	}
}
