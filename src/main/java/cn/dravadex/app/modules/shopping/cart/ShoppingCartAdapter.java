/*
 * Binds a flat list of shopping cart entries to a pinned-section list in which each entry's type
 * picks one of three row layouts: 0 is a header for a car model and year group, 1 is a product row
 * and 2 is a promotion row. Header controls (edit toggle, delete all, group select) act on a
 * section, which runs from the first entry whose model sub id and year match the header up to the
 * next type 0 entry. Product controls change counts, delete, select or open the item. Clicks
 * change the shared items list in place, call back into the New_ShoppingCartActivity for totals,
 * promotion requests, count submission and deletion, and then redraw with notifyDataSetChanged.
 * The context passed in has to be that activity, because the constructor casts it.
 */
package cn.dravadex.app.modules.shopping.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.adapter.PinnedSectionAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.ReviseCountDialog;
import cn.dravadex.app.control.ReviseCountDialog.ChooseAmountListener;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.shopping.New_ShoppingCartActivity;
import cn.dravadex.app.modules.shopping.model.NewShoppingCartProductItemEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*----------------------
* 购物车列表适配器
*-----------------------*/
public class ShoppingCartAdapter extends PinnedSectionAdapter{
	
	/**
	 * Supplies isFastDoubleClick, which guards both delete buttons before their confirmation
	 * dialog is shown.
	 */
	private AppApplication app;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The same object as context, cast once so that activity callbacks need no further casts.
	 */
	private New_ShoppingCartActivity activity;
	
	/**
	 * Held by reference, so removing promotion rows or flipping isBuy and isEdited here also
	 * changes the list the activity passes back into deleteItems, submitItemCount and
	 * requestPromotionInfo.
	 */
	private List<NewShoppingCartProductItemEntity> items;
	
	private BitmapManager bitmapManager;
	
	/**
	 * Indexed by row type: entries 0, 1 and 2 are the layout resources for header, product and
	 * promotion rows.
	 */
	private List<Integer> layoutIds;
	
	/**
	 * Static, so every row and every adapter instance shares both offsets. A tap adds to the
	 * offset, and the shown count is the tag count plus addCount or minus subCount. For example,
	 * with tag 3 two plus taps give 4 and then 5.
	 */
	public static int addCount=0;
	public static int subCount=0;
	/**
	 * Replaced with a new dialog on each tap of a count text.
	 */
	private ReviseCountDialog countDialog;
	
	/**
	 * Builds the inflater and a BitmapManager whose default image is decoded from def_bg. A
	 * context that is not a New_ShoppingCartActivity makes the cast below throw
	 * ClassCastException.
	 */
	public ShoppingCartAdapter(Context context,
			List<NewShoppingCartProductItemEntity> items,
			List<Integer> layoutIds,YCSectionIndexer indexer) {
		super();
		// indexer is a superclass field, and configurePinnedHeader reads it to map positions to
		// section titles.
		this.indexer = indexer;
		this.context = context;
		this.activity=(New_ShoppingCartActivity) context;
		this.app=(AppApplication) activity.getApplication();
		this.items = items;	
		this.layoutIds=layoutIds;
		inflater = LayoutInflater.from(context);	
		bitmapManager=new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	/**
	 * Fills the floating header view for the section that contains position. The title comes from
	 * the indexer, and the header controls are bound to the header entry found by the loop, so
	 * they act on the real header row rather than the row scrolled under it.
	 */
	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {

		int section=indexer.getSectionForPosition(position);
		
		Object[] objects=indexer.getSections();
		int tempNum=0;
		// Bounds check, because the section index can be negative or past the titles array, and
		// reading it then would throw.
		if(objects!=null&&objects.length>0&&section>=0&&section<objects.length){
			String text=(String) indexer.getSections()[section];			
			TextView carName=(TextView) v.findViewById(R.id.AutoCar);
			carName.setText(text);			
		}
		
		//设值分组key图片
		final ImageView checkBox=(ImageView) v.findViewById(R.id.ivAutoChk);
		final TextView deleteAllText=(TextView)v.findViewById(R.id.deleAll);
		final TextView compileText=(TextView)v.findViewById(R.id.compile);
		
		// Keeps the last type 0 entry whose model sub id and year match the entry at position. If
		// none matches, tempNum stays 0 and the first entry's header is bound.
		for(int i=0;i<items.size();i++){
			if(items.get(i).getType()==0){
				if(items.get(i).getAutoModelSubId()==items.get(position).getAutoModelSubId()&&items.get(i).getYear()==items.get(position).getYear()){
					tempNum=i;
				}
			}
		}
		// An empty list must stop here, because bindHeader reads items.get(position).
		if(StringUtils.isEmptyList(items))return;
		bindHeader(tempNum,checkBox,deleteAllText,compileText);
	}

	/**
	 * Returns 0, 1 or 2. These must stay below getViewTypeCount so that ListView recycles views
	 * only between rows of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	/**
	 * One view type for each of the three row kinds that getView inflates.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	* @inheritDoc
	* @see android.widget.Adapter#getCount()
	*/
	@Override
	public int getCount() {
		// Tolerates a null list here, although getItem and getView would still throw on it.
		return items != null ? items.size() : 0;		
	}
	
	/**
	* @inheritDoc
	* @see android.widget.Adapter#getItem(int)
	*/
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	* @inheritDoc
	* @see android.widget.Adapter#getItemId(int)
	*/
	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever rows are inserted or removed.
		return position;
	}
	
	/**
	 * Shared holder fields. getView points the one for the current row type at that row, and
	 * bindItem reads itemHolder right after, so each is valid only for the row most recently
	 * bound. Listeners therefore capture locals instead.
	 */
	SectionViewHolder headerHolder=null;
	ItemViewHolder itemHolder=null;
	PromotionViewHolder promotionHolder=null;
	
	
	NewShoppingCartProductItemEntity lastItem=null;
	/**
	* @inheritDoc
	* @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// The type picks both the layout to inflate and the holder class stored in the view tag.
		final int type=getItemViewType(position);		
		// A fresh view is inflated with no parent and its holder is kept as the tag. A recycled
		// view only has its tag read back, which relies on ListView handing back a view of the
		// same type.
		if(convertView==null){
			if(type==0){
				convertView=inflater.inflate(layoutIds.get(0), null);
				headerHolder=new SectionViewHolder();
				headerHolder.checkBox=(ImageView) convertView.findViewById(R.id.ivAutoChk);
				headerHolder.carName=(TextView) convertView.findViewById(R.id.AutoCar);
				headerHolder.compileText=(TextView) convertView.findViewById(R.id.compile);
				headerHolder.deleteAllText=(TextView)convertView.findViewById(R.id.deleAll);
				convertView.setTag(headerHolder);		
			}else if(type==1){
				convertView=inflater.inflate(layoutIds.get(1), null);
				itemHolder=new ItemViewHolder();	
				itemHolder.whiteView=(View) convertView.findViewById(R.id.v_white);
				itemHolder.dividerLayout=(LinearLayout) convertView.findViewById(R.id.ll_divider);
				itemHolder.lineBelow=(View) convertView.findViewById(R.id.line_below);
				itemHolder.divider=(View) convertView.findViewById(R.id.item_divider);
				
				itemHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_carItem);					
				itemHolder.checkBox = (ImageView) convertView.findViewById(R.id.ivChkItem);				
				itemHolder.itemPicture= (ImageView) convertView.findViewById(R.id.ivItemPic);
				itemHolder.residualText=(TextView) convertView.findViewById(R.id.tv_residual);
				
				itemHolder.controlLayout = (LinearLayout) convertView.findViewById(R.id.llItemControl);
				itemHolder.itemNameText = (TextView) convertView.findViewById(R.id.tvItemName);
				itemHolder.priceText = (TextView) convertView.findViewById(R.id.tvItemPrice);
				itemHolder.retailPriceText=(TextView) convertView.findViewById(R.id.tvRetailPrice);
				itemHolder.itemCountText = (TextView) convertView.findViewById(R.id.tvItemCount);
				itemHolder.scoreText= (TextView) convertView.findViewById(R.id.tvScore);
				itemHolder.scoreLayout=(LinearLayout) convertView.findViewById(R.id.layScore);
				itemHolder.stockText= (TextView) convertView.findViewById(R.id.tvItemStock);
				itemHolder.editLayout=(LinearLayout) convertView.findViewById(R.id.ll_edit_num);
				itemHolder.subButton= (ImageView) convertView.findViewById(R.id.iv_Sub);
				itemHolder.addButton= (ImageView) convertView.findViewById(R.id.iv_Add);
				itemHolder.deleteButton=(Button) convertView.findViewById(R.id.btnDeleteItem);
				itemHolder.countText = (TextView) convertView.findViewById(R.id.tvCount);
				itemHolder.promotionText=(TextView)convertView.findViewById(R.id.tvPromotionText);
				itemHolder.infoLayout=(RelativeLayout) convertView.findViewById(R.id.rlItemInfo);
				itemHolder.giveText=(TextView) convertView.findViewById(R.id.tv_give);
				
				convertView.setTag(itemHolder);
			}else if(type==2){
				convertView=inflater.inflate(layoutIds.get(2), null);
				promotionHolder=new PromotionViewHolder();
				promotionHolder.promotionText= (TextView) convertView.findViewById(R.id.tv_promotion);
				convertView.setTag(promotionHolder);	
			}
		}else{
			if(type==0){
				headerHolder=(SectionViewHolder) convertView.getTag();
			}else if(type==1){
				itemHolder=(ItemViewHolder) convertView.getTag();	
			}else if(type==2){
				promotionHolder=(PromotionViewHolder) convertView.getTag();
			}
		}
		
		final NewShoppingCartProductItemEntity item=items.get(position);
		switch (type) {
			case 0:
				final TextView deleteAllText=headerHolder.deleteAllText;
				final TextView compileText=headerHolder.compileText;	
				final ImageView checkBox=headerHolder.checkBox;					
				headerHolder.carName.setText(StringUtils.getString(item.getAutoModelName(), "无车型"));
				
				// The header row binds its own position, because the entry at that position is the
				// section's header entry.
				bindHeader(position,checkBox,deleteAllText,compileText);
				break;
			case 1:
				bindItem(item,position,convertView);
				break;
			case 2:
				// A promotion row shows only the text from getBindMinusPrice.
				promotionHolder.promotionText.setText(item.getBindMinusPrice());
				break;
			default:
				break;
		}	
		return convertView;
	}
	
	/**
	 * Fills a product row through itemHolder, which getView must have set for this same view just
	 * before. Every listener is replaced on each bind, so the closures over item and position
	 * always match the row shown.
	 */
	@SuppressLint("HandlerLeak")
	private void bindItem(final NewShoppingCartProductItemEntity item,final int position,final View view){
		
	
		// isEdited is copied from the section header by bindHeader. Edit mode hides name, price,
		// stock and the normal controls, shows the count editor, overlay and delete button, and
		// disables the row so taps do not open the item.
		if(item.isEdited){
			view.setEnabled(false);
			itemHolder.controlLayout.setVisibility(View.GONE);
			itemHolder.itemNameText.setVisibility(View.INVISIBLE);
			itemHolder.priceText.setVisibility(View.INVISIBLE);
			itemHolder.stockText.setVisibility(View.INVISIBLE);
			itemHolder.editLayout.setVisibility(View.VISIBLE);
			itemHolder.whiteView.setVisibility(View.VISIBLE);
			itemHolder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			view.setEnabled(true);
			itemHolder.controlLayout.setVisibility(View.VISIBLE);
			itemHolder.itemNameText.setVisibility(View.VISIBLE);
			itemHolder.priceText.setVisibility(View.VISIBLE);
			itemHolder.stockText.setVisibility(View.VISIBLE);
			itemHolder.editLayout.setVisibility(View.INVISIBLE);
			itemHolder.whiteView.setVisibility(View.INVISIBLE);
			itemHolder.deleteButton.setVisibility(View.GONE);
		}
		bitmapManager.loadBitmap(item.getImageSrc(), itemHolder.itemPicture);
		itemHolder.itemNameText.setText(item.getItemName());
		// A positive ruleId shows the retail price struck through beside the current price.
		// Otherwise the retail price is hidden.
		if(item.getRuleId()>0){
			itemHolder.retailPriceText.setVisibility(View.VISIBLE);
			itemHolder.retailPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);			
			itemHolder.retailPriceText.setText(StringUtils.showPrice(item.getRetailPrice()));
		}else{
			itemHolder.retailPriceText.setVisibility(View.GONE);
		}
		itemHolder.priceText.setText(item.getItemPriceText());
		itemHolder.itemCountText.setText("X "+item.getItemCount());
			
		// Divider choice depends on whether the list ends with a promotion row. In [H, I, I] the
		// last product gets the block divider without lineBelow. In [H, I, I, P] the product at
		// size-2 gets the block divider and lineBelow.
		if(items.get(items.size()-1).getType()!=2){
			if(items.get(position).getType()==1){
				if(position==items.size()-1){
					itemHolder.dividerLayout.setVisibility(View.VISIBLE);
					itemHolder.divider.setVisibility(View.GONE);
					itemHolder.lineBelow.setVisibility(View.GONE);
				}else{
					// A product followed by another product gets only the thin divider. One
					// followed by a header or promotion row gets the block divider and lineBelow.
					if(items.get(position+1).getType()==1){
						itemHolder.dividerLayout.setVisibility(View.GONE);
						itemHolder.divider.setVisibility(View.VISIBLE);
						itemHolder.lineBelow.setVisibility(View.GONE);
					}else{
						itemHolder.dividerLayout.setVisibility(View.VISIBLE);
						itemHolder.divider.setVisibility(View.GONE);
						itemHolder.lineBelow.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			// Here the last entry is a promotion row, so the product just before it, at size-2, is
			// treated like the final product.
			if(items.get(position).getType()==1){
				if(position==items.size()-2){
					itemHolder.dividerLayout.setVisibility(View.VISIBLE);
					itemHolder.divider.setVisibility(View.GONE);
					itemHolder.lineBelow.setVisibility(View.VISIBLE);
				}else if(position<(items.size()-2)){
					if(items.get(position+1).getType()==1){
						itemHolder.dividerLayout.setVisibility(View.GONE);
						itemHolder.divider.setVisibility(View.VISIBLE);
						itemHolder.lineBelow.setVisibility(View.GONE);
					}else{
						itemHolder.dividerLayout.setVisibility(View.VISIBLE);
						itemHolder.divider.setVisibility(View.GONE);
						itemHolder.lineBelow.setVisibility(View.VISIBLE);
					}
				}
			}	
		}
		
		// Once the count reaches getMaxBugTotal the plus button is disabled and dimmed. With max 5
		// and count 5 it is off, and with count 4 it is on.
		if(item.getItemCount() >= item.getMaxBugTotal()){
			//大于限购件数
			itemHolder.addButton.setEnabled(false);	
			itemHolder.addButton.setAlpha(120);
		} else {
			itemHolder.addButton.setEnabled(true);
			itemHolder.addButton.setAlpha(255);
		}
		// A status code of 0 is the normal state. Every other value dims the row with colours
		// carrying a 7F alpha byte, shows the status message and disables selection.
		if(item.getItemStatusCode()==0){
			itemHolder.stockText.setText("");
			// This branch resets every control, so the purchase limit is applied again here rather
			// than relying on the check above.
			itemHolder.addButton.setEnabled(item.getItemCount() < item.getMaxBugTotal());
			itemHolder.subButton.setEnabled(true);
			itemHolder.checkBox.setEnabled(true);
			itemHolder.countText.setEnabled(true);
			
			itemHolder.infoLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
			itemHolder.itemNameText.setTextColor(Color.parseColor("#666666"));
			itemHolder.checkBox.setAlpha(255);
			itemHolder.scoreText.setTextColor(Color.parseColor("#03C274"));
			itemHolder.giveText.setBackgroundColor(Color.parseColor("#03C274"));
			itemHolder.itemPicture.setAlpha(255);
			itemHolder.priceText.setTextColor(Color.parseColor("#FF7519"));
			itemHolder.retailPriceText.setTextColor(Color.parseColor("#666666"));
			itemHolder.itemCountText.setTextColor(Color.parseColor("#666666"));
			itemHolder.addButton.setAlpha(item.getItemCount() < item.getMaxBugTotal() ? 255 : 120);
			itemHolder.subButton.setAlpha(255);
		}else{
			itemHolder.stockText.setText(item.getItemStatusMessage());
			itemHolder.checkBox.setEnabled(false);
			
			itemHolder.infoLayout.setBackgroundColor(Color.parseColor("#7FF8F8F8"));
			itemHolder.itemNameText.setTextColor(Color.parseColor("#7F666666"));
			itemHolder.checkBox.setAlpha(120);
			itemHolder.scoreText.setTextColor(Color.parseColor("#7F03C274"));
			itemHolder.giveText.setBackgroundColor(Color.parseColor("#7F03C274"));
			itemHolder.itemPicture.setAlpha(120);
			itemHolder.priceText.setTextColor(Color.parseColor("#7F666666"));
			itemHolder.retailPriceText.setTextColor(Color.parseColor("#7F666666"));
			itemHolder.itemCountText.setTextColor(Color.parseColor("#7F666666"));
			
			// A flagged product stays editable only when getEditableWhenError is 1 and is locked
			// when it is 0. Any other value leaves the buttons as the limit check above set them.
			if(item.getEditableWhenError()==1){
				itemHolder.addButton.setEnabled(true);
				itemHolder.subButton.setEnabled(true);
				itemHolder.countText.setEnabled(true);
				itemHolder.addButton.setAlpha(255);
				itemHolder.subButton.setAlpha(255);
			}else if(item.getEditableWhenError()==0){
				itemHolder.addButton.setEnabled(false);	
				itemHolder.subButton.setEnabled(false);
				itemHolder.countText.setEnabled(false);
				itemHolder.addButton.setAlpha(120);
				itemHolder.subButton.setAlpha(120);
			}
		}
			
		// The promotion line and the score block appear only when their text is non-empty, and
		// otherwise take no space.
		if(!StringUtils.isEmpty(item.getPromotionText())){
			itemHolder.promotionText.setText(item.getPromotionText());
			itemHolder.promotionText.setVisibility(View.VISIBLE);
		}else{
			itemHolder.promotionText.setVisibility(View.GONE);
		}
		if(StringUtils.isEmpty(item.getScoreText())){
			itemHolder.scoreLayout.setVisibility(View.GONE);
		}else{
			itemHolder.scoreLayout.setVisibility(View.VISIBLE);
			itemHolder.scoreText.setText(item.getScoreText());
		}
			
		// The tags keep the count at bind time. The plus and minus handlers read the tag, not the
		// item, so taps between rebinds accumulate as offsets from this value.
		final int itemCount = item.getItemCount();
		itemHolder.countText.setText(itemCount + "");
		itemHolder.addButton.setTag(itemCount);
		itemHolder.subButton.setTag(itemCount);
		
		// isBuy 1 draws the checked image. Any other value draws it unchecked.
		itemHolder.checkBox.setImageResource(item.getIsBuy()==1 ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
		
		// Opens the item detail through the app's URL scheme with request code 4, passing the item
		// id and mall source values.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				//跳转到商品明细
				String toUrl="dravadex://ItemDetail?itemId="+item.getItemId()+"&mallSourceId="+item.getMallSourceId()+"&mallSourceType="+item.getMallSourceType();
				((BaseActivity)context).startActivityForResult(toUrl,4);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Asks for confirmation through the activity's shared alert dialog, then deletes this
		// single item by its key. The empty second argument and false flag set this apart from the
		// section delete in bindHeader.
		itemHolder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The fast double click check stops a quick second tap from opening the dialog
				// again.
				if(!app.isFastDoubleClick()&&(Activity) context instanceof BaseActivity){
					final BaseActivity activity=(BaseActivity) context;
					activity.mCustomAlertDialog.setMessage("您确定要删除该产品吗？");
					activity.mCustomAlertDialog.setRightButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							activity.mCustomAlertDialog.dismiss();
							if(activity instanceof New_ShoppingCartActivity){
								New_ShoppingCartActivity shoppingCartActivity=(New_ShoppingCartActivity) activity;
								shoppingCartActivity.deleteItems(item.getShopCartRedisKeyId(), "", item.getAutoModelSubId(), item.getYear(), items, false);
							}
							NBSEventTraceEngine.onClickEventExit();
						}						
					});
					activity.mCustomAlertDialog.show();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Debounces count submission. Each tap removes the pending message 100 and posts a new one
		// 500 ms later, so only the last count of a burst reaches submitItemCount. For example,
		// tag 3 and three quick plus taps send one request with itemCount 6.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int arg=msg.arg1;
				// A count of 0 is never submitted.
				if(arg!=0){
					JSONArray array=new JSONArray();
					JSONObject jsonObject=new JSONObject();
					try {
						jsonObject.put("key", item.getShopCartRedisKeyId());
						jsonObject.put("itemCount",msg.arg1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(jsonObject);
					activity.submitItemCount(NBSJSONArrayInstrumentation.toString(array),items);
				}
			}
		};	
		itemHolder.subButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Appending an empty string turns the Integer tag into text, and a tag that does
				// not parse falls back to 0.
				int count = StringUtils.toInt(v.getTag()+"", 0);
				// Stops at 1. With tag 3, the first tap shows 2, the second shows 1, and the third
				// only shows the toast because 3 minus 2 is not above 1.
				if( count - subCount <= 1){ //减到1件时提示，不再允许减少数量
					activity.showToast("该商品数量已不能再减啦");
				} else {
					subCount++;
					activity.changeItemCount(position, count-subCount);
					handler.removeMessages(100);
					Message message = Message.obtain();
					message.what = 100;
					message.arg1 = count-subCount;
					handler.sendMessageDelayed(message, 500);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		itemHolder.addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				int count = StringUtils.toInt(v.getTag() + "", 0);
				// A tag of 999 makes the plus tap do nothing, with no toast.
				if ( count != 999 ) {
					// Refuses once tag plus offset reaches the limit. With tag 4 and max 5 the
					// first tap shows 5, and the next only shows the toast.
					if(count + addCount >= items.get(position).getMaxBugTotal()){
						//大于限购件数
						activity.showToast("最多只能购买" + items.get(position).getMaxBugTotal() + "件");
					} else {
						addCount++;
						activity.changeItemCount(position, count+addCount);
						handler.removeMessages(100);
						Message message = Message.obtain();
						message.what = 100;
						message.arg1 = count+addCount;
						handler.sendMessageDelayed(message, 500);
					}	
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Opens a count dialog prefilled with the current count and submits the chosen amount at
		// once, without the debounce.
		itemHolder.countText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				countDialog=new ReviseCountDialog(context, new ChooseAmountListener() {					
					@Override
					public void ChooseAmount(int amount) {
						// An amount above the limit is clamped to the limit, or to 1 if the limit
						// is not positive, and the row is updated. With max 5, entering 8 submits
						// 5.
						if ( amount > item.getMaxBugTotal() ) {
							//输入值大于限购值
							activity.showToast("最多只能购买" + item.getMaxBugTotal() + "件");
							if(item.getMaxBugTotal()>0){
								amount=item.getMaxBugTotal();
							}else{
								amount=1;
							}
							activity.changeItemCount(position, amount);
						} else if ( amount <= 0 ) {
							activity.showToast("输入数量要大于0");
							amount=1;
						}
						JSONArray array=new JSONArray();
						JSONObject jsonObject=new JSONObject();
						try {
							jsonObject.put("key", item.getShopCartRedisKeyId());
							jsonObject.put("itemCount",amount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(jsonObject);
						activity.submitItemCount(NBSJSONArrayInstrumentation.toString(array),items);
					}
				});
				countDialog.showDialog(item.getItemCount());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Flips isBuy, then rebuilds totals over every selected product, summing parsed price
		// times count. Prices "12.5" with count 2 and "3" with count 1 give 28.0 and 3. A price
		// that does not parse throws NumberFormatException.
		itemHolder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				NBSEventTraceEngine.onClickEventEnter(v, this);
				JSONArray array=new JSONArray();
				double totalPrice=0;
				int totalCount=0;
				//设置点击状态值
				if(item.getIsBuy()==1){
					item.setIsBuy(0);
				}else{
					item.setIsBuy(1);;
				}
				for(int i=0;i<items.size();i++){
					if(items.get(i).getType()==1&&items.get(i).getIsBuy()==1){
						totalPrice=totalPrice+Double.parseDouble(items.get(i).getItemPrice())*items.get(i).getItemCount();
						totalCount=totalCount+items.get(i).getItemCount();
						JSONObject jsonObject=new JSONObject();
						try {
							jsonObject.put("itemId", items.get(i).getItemId());
							jsonObject.put("itemCount",items.get(i).getItemCount());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(jsonObject);
					}
				}	
				activity.updateTotal(totalPrice, totalCount);		
				// With at least one selection, promotion info is requested for the selected itemId
				// and count pairs. The select-all icon is checked only when the number selected
				// equals the number of products with status 0.
				if(array!=null&&array.length()>0){
					activity.requestPromotionInfo(NBSJSONArrayInstrumentation.toString(array),items);
					int num=0;
					for(int i=0;i<items.size();i++){
						if(items.get(i).getType()==1&&items.get(i).getItemStatusCode()==0){
							num++;
						}
					}
					if(num==array.length()){
						//全选
						activity.checkAllIcon.setImageResource(R.drawable.checkbox_checked);
						activity.allChecked=true;
					}else{	
						//不全选
						activity.checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
						activity.allChecked=false;
					}
				}else{
					// With nothing selected, select-all is cleared and every promotion row is
					// removed. The list is rebuilt with clear and addAll so that the activity's
					// reference to it sees the change.
					activity.checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
					activity.allChecked=false;
					List<NewShoppingCartProductItemEntity> item_list = new ArrayList<NewShoppingCartProductItemEntity>();        	
		            for(int i=0;i<items.size();i++){        	
		            	if(items.get(i).getType()!=2){
		            		item_list.add(items.get(i));
		            	}
		            }
		            items.clear();
		            items.addAll(item_list);
				}
				
				// Redraws so that bindHeader recomputes each header's checkbox from the new isBuy
				// values.
				notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// A local copy is needed because, by the time a touch arrives, the itemHolder field may
		// point at another row's holder.
		final RelativeLayout infoLayout=itemHolder.infoLayout;
		itemHolder.infoLayout.setOnTouchListener(new OnTouchListener() {// 触摸时让信息区域获取焦点
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				infoLayout.setFocusable(true);
				infoLayout.setFocusableInTouchMode(true);
				infoLayout.requestFocus();
				// Returning false lets the touch go on to normal click handling after focus moves
				// to the info area.
				return false;
			}
		});
		
	}
			
	/**展示组件*/	
	static class PromotionViewHolder {
		/**
		 * The only view a promotion row updates.
		 */
		TextView promotionText;		
	}
	
	/**展示组件*/	
	public static class ItemViewHolder {
		/**
		 * Each field holds a view looked up once in getView, so bindItem need not search the
		 * layout again.
		 */
		View divider,whiteView;
		View lineBelow;
		LinearLayout itemLayout;							//商品布局
		ImageView checkBox,addButton,subButton;				//勾选，加减数量
		Button deleteButton;
		ImageView itemPicture;								//商品图片
		TextView residualText,itemNameText,priceText,retailPriceText,itemCountText,stockText,scoreText,extraText;
		public TextView countText;
		LinearLayout controlLayout,editLayout,scoreLayout,dividerLayout;
		TextView promotionText;		
		RelativeLayout infoLayout;	
		TextView giveText;
	}

	/**
	 * Holder for header rows. It uses the same view ids that configurePinnedHeader looks up on the
	 * floating header.
	 */
	static class SectionViewHolder{
		ImageView checkBox;		
		TextView carName,compileText,deleteAllText;		
	}
	
	/**
	 * Binds the edit toggle, delete-all and select-all controls of the header entry at position.
	 * It also copies the header's edit mode to the rest of its section and recomputes the section
	 * checkbox from the products' isBuy and status values.
	 */
	private void bindHeader(final int position,final ImageView checkBox,final TextView deleteAllText,final TextView compileText){
		final NewShoppingCartProductItemEntity sectionItem=items.get(position);
		
		// The label shows the action the tap will take: 完成 while editing, 编辑 otherwise.
		compileText.setText(sectionItem.isEdited ? "完成" : "编辑");
		
		
		boolean isEdited=sectionItem.isEdited;
		boolean cartOrder=false;
		// Copies the header's isEdited to each entry after the first match until the next header.
		// The flag is set after the check, so the matched header itself is not overwritten.
		for(int i=0;i<items.size();i++){
			if(cartOrder){
				if(items.get(i).getType()==0){
					break;
				}else{
					items.get(i).isEdited=isEdited;
				}
			}
			if(items.get(i).getAutoModelSubId()==sectionItem.getAutoModelSubId()
					&&items.get(i).getYear()==sectionItem.getYear()){
				if(!cartOrder){
					cartOrder=true;
				}
			}
		}			
		// Sets the header and every following entry up to the next header to the opposite of the
		// header's current mode. The redraw then propagates it again through bindHeader.
		compileText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				boolean wasEdited=sectionItem.isEdited;
				boolean inSection=false;
				for(int i=0;i<items.size();i++){
					if(inSection){
						if(items.get(i).getType()==0){
							break;
						}else{
							items.get(i).isEdited=wasEdited==true?false:true;	
						}
					}
					if(items.get(i).getAutoModelSubId()==sectionItem.getAutoModelSubId()
							&&items.get(i).getYear()==sectionItem.getYear()){
						if(!inSection){
							inSection=true;
							items.get(i).isEdited=wasEdited==true?false:true;	
						}
					}
				}
				// Redraws only if a matching header was found in the list.
				if(inSection){
					notifyDataSetChanged();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Collects the keys of every entry between the header and the next header before asking.
		// Confirming calls deleteItems with that JSON array and the flag true instead of a single
		// key.
		deleteAllText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				boolean cartOrder=false;
				JSONArray array=new JSONArray();
                for(int i=0;i<items.size();i++){
            		if(cartOrder){
            			if(items.get(i).getType()==0){
            				break;
            			}else{
            				JSONObject jsonObject=new JSONObject();
            				try {
            					jsonObject.put("key", items.get(i).getShopCartRedisKeyId());
            					array.put(jsonObject);
                			} catch (JSONException e) {
            					e.printStackTrace();
                			}
            			}
            		}
            		if(items.get(i).getAutoModelSubId()==sectionItem.getAutoModelSubId()
            				&&items.get(i).getYear()==sectionItem.getYear()){
            			if(!cartOrder){
            				cartOrder=true;				
            			}
            		}
                }	
                if(!app.isFastDoubleClick()&&(Activity) context instanceof BaseActivity){
            		final BaseActivity activity=(BaseActivity) context;
            		activity.mCustomAlertDialog.setMessage("您确定要删除该车型下所有商品吗？");
            		activity.mCustomAlertDialog.setRightButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							activity.mCustomAlertDialog.dismiss();
							if(activity instanceof New_ShoppingCartActivity){
								New_ShoppingCartActivity shoppingCartActivity=(New_ShoppingCartActivity) activity;
								shoppingCartActivity.deleteItems("", NBSJSONArrayInstrumentation.toString(array), sectionItem.getAutoModelSubId(), sectionItem.getYear(), items, true);
							}
							NBSEventTraceEngine.onClickEventExit();
						}						
					});
            		activity.mCustomAlertDialog.show();
                }
                NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		//判断是否全选
		boolean cartOrder2=false;		
		// The header counts as all checked only when each product with status 0 in its section has
		// isBuy 1. The scan ends at the next header or at the first promotion row. isAuto stays
		// true when the section has no product with status 0, and then the checkbox is unchecked
		// and disabled.
		boolean isAuto=true;
		for(int i=0;i<items.size();i++){
			if(cartOrder2){
				if(items.get(i).getType()==0||items.get(i).getType()==2){
					break;
				}else{
	        		if(items.get(i).getIsBuy()==0&&items.get(i).getItemStatusCode()==0){
	        			sectionItem.isAutochkAll=false;
	        		}
	        		if(items.get(i).getItemStatusCode()==0){
	        			isAuto=false;
	        		}
        		}
			}
			if(items.get(i).getAutoModelSubId()==sectionItem.getAutoModelSubId()
					&&items.get(i).getYear()==sectionItem.getYear()){
				if(!cartOrder2){
					cartOrder2=true;
					sectionItem.isAutochkAll=true;				
				}
			}
		}
		if(isAuto){
			sectionItem.isAutochkAll=false;
			checkBox.setEnabled(false);
		}else{
			checkBox.setEnabled(true);
		}
				
		// For example, a section holding a selected product with status 0 and an unselected
		// product with another status is shown checked.
		if(sectionItem.isAutochkAll){
			checkBox.setImageResource(R.drawable.checkbox_checked);
		}else{
			checkBox.setImageResource(R.drawable.checkbox_unchecked);
		}
		
		// A checked header clears isBuy on every row in its section. An unchecked header sets
		// isBuy only on products with status 0. Totals and promotion info are then rebuilt as for
		// a single checkbox, with each item's mall source fields added.
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				JSONArray array=new JSONArray();
				boolean cartOrder3=false;
				for(int i=0;i<items.size();i++){
					if(cartOrder3){
						if(items.get(i).getType()==0||items.get(i).getType()==2){
							break;
						}else{
                			if(sectionItem.isAutochkAll){
                				items.get(i).setIsBuy(0);
                			}else{
                				if(items.get(i).getItemStatusCode()==0){
                					//设置为选中状态 
                					items.get(i).setIsBuy(1);
                				}
                			}
 	                	}
					}
					if(items.get(i).getAutoModelSubId()==sectionItem.getAutoModelSubId()
							&&items.get(i).getYear()==sectionItem.getYear()){
						if(!cartOrder3){
							cartOrder3=true;
						}
					}
				}
				int itemCount=0;
				double totalPrice=0;
				for(int i=0;i<items.size();i++){
					if(items.get(i).getType()==1&&items.get(i).getIsBuy()==1){
						JSONObject jsonObject=new JSONObject();
						itemCount=itemCount+items.get(i).getItemCount();
						totalPrice=totalPrice+items.get(i).getItemCount()*Double.parseDouble(items.get(i).getItemPrice());
						try {
							jsonObject.put("itemId", items.get(i).getItemId());
							jsonObject.put("itemCount",items.get(i).getItemCount());
							jsonObject.put("mallSourceType", items.get(i).getMallSourceType());
							jsonObject.put("mallSourceId", items.get(i).getMallSourceId());
	            		} catch (JSONException e) {
	            			e.printStackTrace();
	            		}
            			array.put(jsonObject);
					}
				}
				activity.updateTotal(totalPrice, itemCount);		
				// Select-all is checked only when the number selected equals the number of
				// products with status 0. With no selection, promotion rows are removed in place.
				if(array!=null&&array.length()>0){
					activity.requestPromotionInfo(NBSJSONArrayInstrumentation.toString(array),items);
					int selectableCount=0;
					for(int i=0;i<items.size();i++){
						if(items.get(i).getType()==1&&items.get(i).getItemStatusCode()==0){
							selectableCount++;
						}
					}
					if(selectableCount==array.length()){
						//全选
						activity.checkAllIcon.setImageResource(R.drawable.checkbox_checked);
						activity.allChecked=true;
					}else{	
						//不全选
						activity.checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
						activity.allChecked=false;
					}
				}else{
					List<NewShoppingCartProductItemEntity> items_list = new ArrayList<NewShoppingCartProductItemEntity>();
                    for(int i=0;i<items.size();i++){        	
                        if(items.get(i).getType()!=2){
                        	items_list.add(items.get(i));
                        }
                    }
                    items.clear();
                    items.addAll(items_list);
				}		
				
				// This clears the select-all icon when nothing is selected, because the empty
				// branch above does not reset it.
				if(itemCount==0){
					activity.checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
					activity.allChecked=false;
				}
				
				// Flips the header's cached state at once. bindHeader recomputes it from isBuy
				// during the redraw that follows.
				if(sectionItem.isAutochkAll){
					sectionItem.isAutochkAll=false;
				}else{
					sectionItem.isAutochkAll=true;
				}
				notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
	}
}
