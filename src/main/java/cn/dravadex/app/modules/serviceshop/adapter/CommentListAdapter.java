/*
 * Binds shop comments to ListView rows showing avatar, name, time, half-star rating, text, a row
 * of square thumbnails and any replies. Rows are recycled through a view holder kept as the row's
 * tag. Each binding therefore clears and refills the photo and reply containers that a previous
 * comment may have filled. Tapping the photo row opens a photo viewer when original image URLs
 * exist, and the last row hides its divider.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.modules.common.activity.SeeBigPhotosActiviy;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentItemEntity;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentReplyEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so the caller's changes show after notifyDataSetChanged; it must not be
     * null because getCount reads its size.
     */
    private List<ServiceShopCommentItemEntity> comments;

    /**
     * One loader for avatars and photos, with the bundled default head image as its placeholder.
     */
    private BitmapManager bitmapManager;
    /**
     * Side length in pixels of each square thumbnail, computed once at construction.
     */
    private int imageSize = 0;

    public CommentListAdapter(Context context, List<ServiceShopCommentItemEntity> comments) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_head));
        this.comments = comments;

        // Five thumbnails share the screen width minus 52dp; on a 1080px screen where dip2px turns
        // 52 into 156, this gives (1080 - 156) / 5 = 184 after integer division. The cast requires
        // an Activity context.
        imageSize = (DensityUtil.getDisplayWidth((Activity) context)-DensityUtil.dip2px(context,52))/5;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        CommentViewHolder holder = null;

        // A new row is inflated and its child views looked up once; the holder saved as the tag
        // spares these lookups when the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.a_activity_serviceshop_commentlist_item, null);
            holder = new CommentViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_UserHeadImage);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_UserName);
            holder.date = (TextView) convertView.findViewById(R.id.tv_Date);
            holder.ratingBar = (LinearLayoutForRatingBar) convertView.findViewById(R.id.rbStar_personCm);
            holder.content = (TextView) convertView.findViewById(R.id.tv_CommentContent);
            holder.photoContainer = (LinearLayout) convertView.findViewById(R.id.ll_photoContainer);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);

            holder.replyContainer = (LinearLayout) convertView.findViewById(R.id.llReplyList);
            convertView.setTag(holder);

        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final ServiceShopCommentItemEntity comment = comments.get(position);

        bitmapManager.loadBitmap(comment.getUserHeadImage(), holder.headImage);
        holder.userName.setText(comment.getUserName());
        holder.date.setText(comment.getCommentTime());

        holder.ratingBar.setRatingWithHalf(comment.getCommetScore());
        holder.content.setText(comment.getCommentContent());

        if (!StringUtils.isEmptyList(comment.getImgUrl())) {
            ArrayList<String> imgUrl = (ArrayList<String>) comment.getImgUrl();
            holder.photoContainer.setVisibility(View.VISIBLE);
            // A recycled row still holds the thumbnails of its last comment, so they are removed
            // before new ones are added.
            holder.photoContainer.removeAllViews();

            for (int i = 0; i < imgUrl.size(); i++) {

                ImageView photoView = (ImageView) LayoutInflater.from(context).inflate(R.layout.comment_lists_photo, holder
                        .photoContainer, false);
                bitmapManager.loadBitmap(imgUrl.get(i), photoView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every thumbnail but the last gets an 8dp right margin, so with three photos only
                // the first two are followed by a gap.
                if (i != imgUrl.size() - 1) {
                    params.setMargins(0, 0, DensityUtil.dip2px(context, 8), 0);
                }
                photoView.setLayoutParams(params);
                // Overwriting width and height on the params just set makes every thumbnail an
                // imageSize square despite the wrap_content values.
                photoView.getLayoutParams().width = imageSize;
                photoView.getLayoutParams().height = imageSize;
                holder.photoContainer.addView(photoView);
            }


        } else {
            holder.photoContainer.removeAllViews();
            holder.photoContainer.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it captures this row's comment. The viewer
        // opens only when the originals list is non-empty, and it receives both URL lists with the
        // first photo selected.
        holder.photoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (!StringUtils.isEmptyList(comment.getOriginalImgUrl())) {

                    Intent intent = new Intent(context, SeeBigPhotosActiviy.class);
                    intent.putStringArrayListExtra("imgUrls",(ArrayList<String>)comment.getImgUrl());
                    intent.putStringArrayListExtra("bigImgUrls", (ArrayList<String>) comment.getOriginalImgUrl());
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        List<ServiceShopCommentReplyEntity> replyList = comment.getReplyList();

        // Clearing first keeps a recycled row from showing another comment's replies; the reply
        // list must be non-null because it is iterated directly.
        holder.replyContainer.removeAllViews();
        for (ServiceShopCommentReplyEntity e : replyList) {
            View replyView = LayoutInflater.from(context).inflate(R.layout.include_serviceshopcommentlist_reply, null);
            TextView contentView = (TextView) replyView.findViewById(R.id.tv_ReplyContent);

            // Type 1 replies are prefixed with the replier's name and get their own background;
            // all other types get the fixed merchant prefix.
            if (e.getReplyType() == 1) {
                contentView.setText(e.getUserName() + "："+e.getReplyContent());
                // Padding is saved before setBackgroundResource because setting a background
                // drawable can replace the view's padding with the drawable's; restoring it keeps
                // the text inset.
                int top = contentView.getPaddingTop();
                int bottom = contentView.getPaddingBottom();
                int left = contentView.getPaddingLeft();
                int right = contentView.getPaddingRight();

                contentView.setBackgroundResource(R.drawable.comment_reply_user);
                contentView.setPadding(left, top, right, bottom);
            } else {
                contentView.setText("商户回复：" + e.getReplyContent());
            }

            holder.replyContainer.addView(replyView);
        }

        // INVISIBLE keeps the divider's space on the last row; other rows set VISIBLE explicitly
        // because a recycled view may last have been bound as the final row.
        if (position == comments.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reused through the view
     * tag.
     */
    private static class CommentViewHolder {
        private ImageView headImage;
        private TextView userName;
        private TextView date;
        private LinearLayoutForRatingBar ratingBar;
        private TextView content;
        private LinearLayout photoContainer;
        private View bottomLine;
        private LinearLayout replyContainer;
    }
}
