/*
 * Binds each answer row: the head picture through ImageLoader2 with the default head as
 * placeholder, the name, the content, an accepted mark, and the support, comment and report
 * widgets, each bound to the row's AnswerEntity. The row and its comment-count widget share one
 * listener that opens QSAnswerActivity with the entity as an extra. Both click paths record the
 * position in selectedPosition before acting, so the most recent click decides its value.
 */
package cn.dravadex.app.modules.question.adapter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.entity.AnswerEntity;
import cn.dravadex.app.modules.question.activity.QSAnswerActivity;
import cn.dravadex.app.modules.question.activity.QSQuestionActivity;
import cn.dravadex.app.widgets.QSBtnComment;
import cn.dravadex.app.widgets.QSBtnReport;
import cn.dravadex.app.widgets.QSBtnSupport;
import cn.dravadex.app.widgets.ReportClickListener;

import java.util.List;

/**
 * The answers under a question. A row opens the answer (request 1); its report button reports it
 * (request 101). selectedPosition is the row last opened or reported.
 */
public class AnswerAdapter extends BaseAdapter {
	/**
	 * Never reset by the adapter; it holds the last clicked position until another click replaces
	 * it.
	 */
	public int selectedPosition;
	private final QSQuestionActivity activity;
	private final List<AnswerEntity> answers;
	private final ImageLoader2 imageLoader;

	public AnswerAdapter(QSQuestionActivity activity, List<AnswerEntity> answers) {
		this.activity = activity;
		this.answers = answers;
		imageLoader = new ImageLoader2(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.def_head));
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_qs_answer, parent, false);
		}
		final AnswerEntity item = answers.get(position);
		imageLoader.displayImage(item.getHeadImg(), (ImageView) convertView.findViewById(R.id.expertHeadImg));
		((TextView) convertView.findViewById(R.id.expertNickName)).setText(item.getNickName());
		((TextView) convertView.findViewById(R.id.tv_commentContent)).setText(item.getContent());
		// Only acceptState "2" shows the accepted mark; null or any other value hides it.
		convertView.findViewById(R.id.tvAccept).setVisibility("2".equals(item.getAcceptState()) ? View.VISIBLE : View.GONE);
		((QSBtnSupport) convertView.findViewById(R.id.tv_praiseCount)).bindWithPosition(item, position);
		((QSBtnComment) convertView.findViewById(R.id.tv_commentCount)).bind(item);
		final QSBtnReport report = (QSBtnReport) convertView.findViewById(R.id.tv_report);
		report.bind(item);
		// Set after report.bind, so this is the listener the button keeps. It records the row,
		// then hands the click to a new ReportClickListener built on the same button.
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				new ReportClickListener(report).onClick(v);
			}
		});
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				activity.startActivityForResult(new Intent(activity, QSAnswerActivity.class).putExtra("AnswerEntity", item), 1);
			}
		};
		// The comment-count view opens the same answer page as the row itself.
		convertView.setOnClickListener(open);
		convertView.findViewById(R.id.tv_commentCount).setOnClickListener(open);
		return convertView;
	}
}
