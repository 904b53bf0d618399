/*
 * Backs a list that mixes project header rows and item rows drawn from one flat list of
 * SelfProductEntity, telling them apart by each entity's type, which also selects the layout from
 * layoutIds (index 0 for project rows, index 1 for item rows). Item rows belong to the project row
 * with the same projectId, and several handlers scan the whole list to find those siblings. Edit
 * mode lives in each entity's isEdite flag: a project row's edit or save text flips it for every
 * row of that project, and binding an item row copies the flag from its project row first. Apart
 * from isEdite, the adapter changes no data itself; it forwards user actions to the hosting
 * A_SelfProductsActivity or starts another screen.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.home.activity.A_SelfProductsActivity;
import cn.dravadex.app.modules.home.model.ProjectTypeEntity;
import cn.dravadex.app.modules.home.model.SelfProductEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter with two view types whose rows are bound in getView and whose actions are all routed
 * back to the owning activity.
 */
public class SelfProductAdapter extends BaseAdapter {

	/**
	 * Holders are kept as fields and overwritten on every getView call, so each one is valid only
	 * for the row currently being bound.
	 */
	ProjectViewHolder projectHolder = null;
	ItemViewHolder itemHolder = null;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	private Context context;
	private List<SelfProductEntity> products;
	/**
	 * Must hold at least two layout resource ids: the project row layout first and the item row
	 * layout second.
	 */
	private List<Integer> layoutIds;
	/**
	 * Same object as context, cast once so handlers can call the activity's own methods.
	 */
	private A_SelfProductsActivity activity;
	/**
	 * Rebuilt on each tap of the go-write link, so it holds only the keys of the most recent
	 * project tapped.
	 */
	private List<String> updateParams;
	public SelfProductAdapter(Context context,List<SelfProductEntity> products,List<Integer> layoutIds){
		this.products = products;
		this.context = context;
		this.layoutIds = layoutIds;
		// The context must be an A_SelfProductsActivity, otherwise this cast throws
		// ClassCastException and the adapter cannot be created.
		this.activity = (A_SelfProductsActivity)this.context;
		inflater = LayoutInflater.from(context);
		// The bitmap decoded from def_bg is handed to the image loader, which is shared by the
		// project image and the item image loads below.
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.def_bg));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides both which layout is inflated and which holder class sits in the view's
		// tag, so a recycled view is always cast to the holder matching its type.
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == SelfProductEntity.TYPE_FIRST) {
				convertView = inflater.inflate(layoutIds.get(0),null);
				projectHolder = new ProjectViewHolder();
				projectHolder.projectLayout = (RelativeLayout)convertView.findViewById(R.id.rl_proj);
				projectHolder.projectImage = (ImageView)convertView.findViewById(R.id.ivProjectImg);
				projectHolder.projectName = (TextView)convertView.findViewById(R.id.tvProName);
				projectHolder.projectAdvise = (TextView)convertView.findViewById(R.id.tvProAdvise);
				projectHolder.checkImage = (ImageView)convertView.findViewById(R.id.ivChk);
				projectHolder.editText = (TextView)convertView.findViewById(R.id.tvEdit);
				projectHolder.buttonDivider = convertView.findViewById(R.id.btn_divider);
				projectHolder.saveText = (TextView)convertView.findViewById(R.id.tvSave);
				projectHolder.seeDetailLayout = (LinearLayout)convertView.findViewById(R.id.ll_seeDetai);
				projectHolder.conclusionText = (TextView)convertView.findViewById(R.id.tv_conclusion);
				projectHolder.remindLayout = (RelativeLayout)convertView.findViewById(R.id.rl_remind);
				projectHolder.messageText = (TextView)convertView.findViewById(R.id.tvMsg);
				projectHolder.goWriteText = (TextView)convertView.findViewById(R.id.tvGoWrite);
				convertView.setTag(projectHolder);
			}else if (type == SelfProductEntity.TYPE_SECOND) {
				convertView = inflater.inflate(layoutIds.get(1), null);
				itemHolder = new ItemViewHolder();
				itemHolder.itemImage = (ImageView)convertView.findViewById(R.id.ivItemPic) ;
				itemHolder.itemName = (TextView)convertView.findViewById(R.id.tvItemName);
				itemHolder.itemControlLayout = (RelativeLayout)convertView.findViewById(R.id.llItemControl);
				itemHolder.itemPrice = (TextView)convertView.findViewById(R.id.tvItemPrice);
				itemHolder.firstTag = (TextView)convertView.findViewById(R.id.tvTag01);
				itemHolder.secondTag = (TextView)convertView.findViewById(R.id.tvTag02);
				itemHolder.itemCount = (TextView)convertView.findViewById(R.id.tvItemCount);
				itemHolder.updateText = (TextView)convertView.findViewById(R.id.tvUpdate);
				itemHolder.updateTag = (TextView)convertView.findViewById(R.id.tvUpdateTag);
				itemHolder.warmTip = (TextView)convertView.findViewById(R.id.tvWarmTip);
				itemHolder.editNumLayout = (LinearLayout)convertView.findViewById(R.id.ll_edit_num);
				itemHolder.subtractButton = (ImageView)convertView.findViewById(R.id.iv_Sub);
				itemHolder.countText = (TextView)convertView.findViewById(R.id.tvCount);//标记商品个数显示
				itemHolder.addButton = (ImageView)convertView.findViewById(R.id.iv_Add);
				itemHolder.deleteButton = (Button)convertView.findViewById(R.id.btnDeleteItem);
				itemHolder.changeButton = (Button)convertView.findViewById(R.id.btnChangeItem);
				itemHolder.divider = convertView.findViewById(R.id.item_divider);
				convertView.setTag(itemHolder);
			}
		}else {
			if (type == SelfProductEntity.TYPE_FIRST) {
				projectHolder = (ProjectViewHolder)convertView.getTag();
			}else if (type == SelfProductEntity.TYPE_SECOND) {
				itemHolder = (ItemViewHolder)convertView.getTag();
			}
		}
		// Declared final so every click listener created below captures the entity for this
		// position rather than reading a holder that later rows overwrite.
		final SelfProductEntity product = products.get(position);
		switch (type) {
		case SelfProductEntity.TYPE_FIRST:
			   //项目
			bitmapManager.loadBitmap(product.getProjectImage(), projectHolder.projectImage);
			projectHolder.projectName.setText(product.getProjectName());
			// A missing rate is shown as an empty string rather than passing the raw value to
			// setText.
			projectHolder.projectAdvise.setText(StringUtils.isEmpty(product.getProjectRate())? "":product.getProjectRate());
			projectHolder.conclusionText.setText(product.getTitle());//设置小标题
			// In edit mode only the save text is visible; otherwise the check box, edit text and
			// its divider show, so exactly one of the two toggles can be tapped.
			if(product.isEdite){
				projectHolder.saveText.setVisibility(View.VISIBLE);
				projectHolder.checkImage.setVisibility(View.GONE);
				projectHolder.editText.setVisibility(View.GONE);
				projectHolder.buttonDivider.setVisibility(View.GONE);
			}else{
				projectHolder.saveText.setVisibility(View.GONE);
				projectHolder.checkImage.setVisibility(View.VISIBLE);
				projectHolder.editText.setVisibility(View.VISIBLE);
				projectHolder.buttonDivider.setVisibility(View.VISIBLE);
			}
			projectHolder.editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The old value is read once before the loop so every row of the project gets
					// the same new value; for example, false becomes true for the project row and
					// all its item rows.
					boolean isedite = product.isEdite;
					for(int i=0; i<products.size(); i++){
						if(products.get(i).getProjectId()==product.getProjectId()){
							products.get(i).isEdite = !isedite;
						}
					}
					// Redraws all rows, and item rows pick up the new flag through the sync loop
					// in the item branch.
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			projectHolder.checkImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Tapping the check box and tapping the whole project row both do the same
					// thing: a checked project (isChecked 1) sends code 7 and any other value
					// sends code 8, with a quantity of 0.
					if (product.getIsChecked() == 1) {
						//不选项目使 type 为7
						activity.modifyProjectItem(7, product, 0);
					}else {
						//选项目使 type 为 8
						activity.modifyProjectItem(8, product, 0);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			projectHolder.projectLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (product.getIsChecked() == 1) {
						//不选项目使 type 为7
						activity.modifyProjectItem(7, product, 0);
					}else {
						//选项目使 type 为 8
						activity.modifyProjectItem(8, product, 0);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			projectHolder.seeDetailLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					activity.showProjectDetail(product.getProjectId());
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			projectHolder.saveText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Same toggle as the edit text, so save simply leaves edit mode for the whole
					// project.
					boolean isedite = product.isEdite;
					for(int i=0; i<products.size(); i++){
						if(products.get(i).getProjectId()==product.getProjectId()){
							products.get(i).isEdite = !isedite;
						}
					}
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			projectHolder.seeDetailLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					activity.showProjectDetail(product.getProjectId());
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// Three display states exist for a checked project: parameters missing, a non-empty
			// match message, or fully matched; an unchecked project is always dimmed.
			if (product.getIsChecked() == 1) {
				projectHolder.seeDetailLayout.setVisibility(View.GONE);
				projectHolder.checkImage.setImageResource(R.drawable.icon_self_select);
				if(!StringUtils.isEmptyList(product.getList_paramPartIds())){
					//里程不够提示
					projectHolder.remindLayout.setVisibility(View.VISIBLE);
					projectHolder.goWriteText.setVisibility(View.VISIBLE);
					projectHolder.messageText.setText(product.getMatchMessage());
					// Dimmed state uses image alpha 120 of 255 and colors with a 7F alpha prefix,
					// about half opacity, matching the unchecked look below.
					projectHolder.projectImage.setAlpha(120);
					projectHolder.projectName.setTextColor(Color.parseColor("#7F666666"));
					projectHolder.projectAdvise.setTextColor(Color.parseColor("#7F999999"));
					projectHolder.projectLayout.setBackgroundColor(Color.parseColor("#7FFFFFFF"));
				}else {
					// The reminder is shown without the go-write link here, because the message
					// cannot be resolved by entering parameters.
					if (!StringUtils.isEmpty(product.getMatchMessage())) {
						//无法匹配提示
						int num = 0;
						for (int i = 0; i < products.size(); i++) {
							if (products.get(i).getProjectId() == product.getProjectId() 
									&& products.get(i).getType() == SelfProductEntity.TYPE_SECOND) {
								num++;
							}
						}
						projectHolder.remindLayout.setVisibility(View.VISIBLE);
						projectHolder.goWriteText.setVisibility(View.GONE);
						projectHolder.messageText.setText(product.getMatchMessage());
						projectHolder.projectImage.setAlpha(255);
						projectHolder.projectName.setTextColor(Color.parseColor("#666666"));
						projectHolder.projectAdvise.setTextColor(Color.parseColor("#999999"));
						projectHolder.projectLayout.setBackgroundColor(context.getResources().getColor(R.color.content_white));
					}else {
						projectHolder.remindLayout.setVisibility(View.GONE);
						//里程够并且是匹配项目
						projectHolder.projectImage.setAlpha(255);
						projectHolder.projectName.setTextColor(Color.parseColor("#666666"));
						projectHolder.projectAdvise.setTextColor(Color.parseColor("#999999"));
						projectHolder.projectLayout.setBackgroundColor(context.getResources().getColor(R.color.content_white));
					}
				}
			}else {
				//没选状态
				projectHolder.seeDetailLayout.setVisibility(View.VISIBLE);
				projectHolder.checkImage.setImageResource(R.drawable.icon_self_unselect);
				projectHolder.remindLayout.setVisibility(View.GONE);
				projectHolder.projectImage.setAlpha(120);
				projectHolder.projectName.setTextColor(Color.parseColor("#7F666666"));
				projectHolder.projectAdvise.setTextColor(Color.parseColor("#7F999999"));
				projectHolder.projectLayout.setBackgroundColor(Color.parseColor("#7FFFFFFF"));
			}
			// Attached on every bind, but only reachable when the go-write text is visible, which
			// requires a non-empty parameter part list.
			projectHolder.goWriteText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Each key is projectId and part id joined by an underscore; for project 3
					// with part ids 10 and 11 the list becomes 3_10 and 3_11.
					updateParams = new ArrayList<>();
					for (int i = 0; i < product.getList_paramPartIds().size(); i++) {
						updateParams.add(product.getProjectId() + "_" + product.getList_paramPartIds().get(i));
					}
					UIHelper.showUpdateAutoParam(activity,"",product.getProjectName(),"", updateParams);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			break;
		case SelfProductEntity.TYPE_SECOND:
			   //商品
				boolean isEdite = false;
				for (int i = 0; i < products.size(); i++) {
					// Reads the project row's flag and writes it to every item row of that
					// project; when the project row comes later in the list, the item rows before
					// it get the value from earlier in the same pass, which may still be false.
					if (product.getProjectId() == products.get(i).getProjectId() && products.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
						isEdite = products.get(i).isEdite;
					}
					if (products.get(i).getProjectId() == product.getProjectId() && products.get(i).getType() == SelfProductEntity.TYPE_SECOND) {
						products.get(i).isEdite = isEdite;
					}
				}
				bitmapManager.loadBitmap(product.getItemImageUrl(), itemHolder.itemImage);
			   if (product.isFactoryGrade()) {
				// The leading placeholder character is replaced by the ImageSpan covering index 0
				// to 1, so the icon is drawn in front of the name.
				String content = "a " + product.getItemName();  
				SpannableString spanableInfo = new SpannableString(content);  
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_ycpz);
				// ImageSpan draws using the drawable's bounds, so without setting them to the
				// intrinsic size the icon would have zero size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan imgSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE); 
				spanableInfo.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				itemHolder.itemName.setText(spanableInfo);
			} else {
				itemHolder.itemName.setText(product.getItemName());
			}
			// Reset to visible on every bind because a recycled view may still carry the hidden
			// state from edit mode.
			itemHolder.itemControlLayout.setVisibility(View.VISIBLE);
			
			//数字，标记商品个数显示
			itemHolder.countText.setText(""+product.getItemNumber());
			//保留小数点后两位
			DecimalFormat df = new DecimalFormat("#0.00"); 
			// The price string is parsed as a number in hundredths and shown with two decimals;
			// 12345 becomes 123.45 and 5 becomes 0.05. A non-numeric price throws
			// NumberFormatException here.
			itemHolder.itemPrice.setText(df.format(Double.parseDouble(product.getItemPrice())/100));
			itemHolder.itemCount.setText("X" + product.getItemNumber());
			if (!StringUtils.isEmpty(product.getPromotaionTag())) {
				List<String> list = new ArrayList<>();
				JSONArray ja = null;
				try {
					// The tag text is expected to be a JSON array; on a parse error the exception
					// is printed, the list stays empty and both tags are hidden below.
					ja = NBSJSONArrayInstrumentation.init(product.getPromotaionTag());
					if(ja != null && ja.length() > 0){
						for(int i=0; i< ja.length(); i++){
							list.add(ja.optString(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (!StringUtils.isEmptyList(list)) {
					// Only the first two entries are ever shown; an array of three tags displays
					// the first and second and ignores the rest.
					if (list.size() == 1) {
						// A single empty tag hides the first tag view instead of showing an empty
						// label.
						if (StringUtils.isEmpty(list.get(0))) {
							itemHolder.firstTag.setVisibility(View.GONE);
						}else {
							itemHolder.firstTag.setVisibility(View.VISIBLE);
						}
						itemHolder.secondTag.setVisibility(View.GONE);
						itemHolder.firstTag.setText(list.get(0));
					}else {
						itemHolder.firstTag.setVisibility(View.VISIBLE);
						itemHolder.secondTag.setVisibility(View.VISIBLE);
						itemHolder.firstTag.setText(list.get(0));
						itemHolder.secondTag.setText(list.get(1));
					}
				}else {
					itemHolder.firstTag.setVisibility(View.GONE);
					itemHolder.secondTag.setVisibility(View.GONE);
				}
			}else {
				itemHolder.firstTag.setVisibility(View.GONE);
				itemHolder.secondTag.setVisibility(View.GONE);
			}
			
			//显示警告信息
			 if (!StringUtils.isEmpty(product.getWarnMessage()) && !product.isEdite) {
					itemHolder.warmTip.setVisibility(View.VISIBLE);
					itemHolder.warmTip.setText(product.getWarnMessage());
				}else {
					itemHolder.warmTip.setVisibility(View.GONE);
				}
			// The upgrade tag needs text, edit mode off, and any non-zero upgrade flag.
			if (!StringUtils.isEmpty(product.getUpgradeText()) && !product.isEdite
					&& product.getIsUpgrade() != 0) {
				itemHolder.updateTag.setVisibility(View.VISIBLE);
				itemHolder.updateTag.setText(product.getUpgradeText());
			}else {
				itemHolder.updateTag.setVisibility(View.GONE);
			}
			// Upgrade and restore are shown only for the exact pairs 1/0 and 0/1 of the upgrade
			// and rollback flags; any other combination hides the text.
			if (product.getIsUpgrade() == 1 && product.getIsRollback() == 0
					&& !product.isEdite) {
				itemHolder.updateText.setText("立即升级");
				itemHolder.updateText.setVisibility(View.VISIBLE);
			}else if (product.getIsUpgrade() == 0 && product.getIsRollback() == 1
					&& !product.isEdite) {
				itemHolder.updateText.setVisibility(View.VISIBLE);
				itemHolder.updateText.setText("恢复默认");
			}else {
				itemHolder.updateText.setVisibility(View.GONE);
			}
			if (product.isEdite) {
				itemHolder.itemName.setVisibility(View.GONE);
				itemHolder.itemControlLayout.setVisibility(View.GONE);
				itemHolder.editNumLayout.setVisibility(View.VISIBLE);
				itemHolder.deleteButton.setVisibility(View.VISIBLE);
				itemHolder.changeButton.setVisibility(View.VISIBLE);
			}else {
				itemHolder.itemName.setVisibility(View.VISIBLE);
				itemHolder.itemControlLayout.setVisibility(View.VISIBLE);
				itemHolder.editNumLayout.setVisibility(View.GONE);
				itemHolder.deleteButton.setVisibility(View.GONE);
				itemHolder.changeButton.setVisibility(View.GONE);
			}
			itemHolder.updateText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The same flag pairs are checked again at tap time, sending code 3 to upgrade
					// or code 5 to restore with the current quantity.
					if (product.getIsUpgrade() == 1 && product.getIsRollback() == 0) {
						//商品升级
						activity.modifyProjectItem(3, product, product.getItemNumber());
					}else if (product.getIsUpgrade() == 0 && product.getIsRollback() == 1) {
						//商品恢复默认
						activity.modifyProjectItem(5, product, product.getItemNumber());
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			itemHolder.subtractButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The quantity never goes below 1: from 2 the request asks for 1, and at 1 a
					// toast is shown and nothing is sent.
					if (product.getItemNumber() > 1) {
						activity.modifyProjectItem(0, product, product.getItemNumber()-1);
					}else {
						activity.showToast("商品的最小购买量为1");
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			itemHolder.addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The upper limit is getMaxBuyNumber; with a maximum of 5, a quantity of 4
					// requests 5 and a quantity of 5 only shows the toast.
					if (product.getItemNumber() < product.getMaxBuyNumber()) {
						activity.modifyProjectItem(0, product, product.getItemNumber()+1);
					}else {
						activity.showToast("已达到商品的最大购买量");
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			itemHolder.changeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The target activity is named by its class name string, so renaming or moving
					// that class breaks this link without a compile error.
					Intent i = new Intent().setClassName(context, "cn.dravadex.app.modules.home.activity.A_MartProductActivity");
					SelfProductEntity entity = null;
					// Finds this item's project row by projectId; if several match, the last one
					// in the list wins.
					for (int j = 0; j < products.size(); j++) {
						if (product.getProjectId() == products.get(j).getProjectId()
								&& products.get(j).getType() == SelfProductEntity.TYPE_FIRST) {
							entity = products.get(j);
						}
					}
					// The project's part ids and id go with the item entity so the next screen
					// knows which category and project the replacement belongs to; the result
					// comes back under request code 8.
					i.putIntegerArrayListExtra("partIds", (ArrayList<Integer>) entity.getList_partIds());//分类ID
					i.putExtra("projectId", entity.getProjectId());//项目ID
					i.putExtra("isFromSelMaintains", true);
					i.putExtra("itemEntity", product);
					activity.startActivityForResult(i, 8);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			itemHolder.deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if ((activity) instanceof BaseActivity) {
						// The activity's shared dialog is reused, so its message and right button
						// are reset on every delete tap before it is shown.
						activity.mCustomAlertDialog.setMessage("您确定要删除该商品吗？");
						activity.mCustomAlertDialog.setRightButton("确定",new OnClickListener(){
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								activity.mCustomAlertDialog.dismiss();
								int num = 0;
								// The count is taken when the user confirms, not when the dialog
								// opens.
								for (int i = 0; i < products.size(); i++) {
									if (products.get(i).getType() == SelfProductEntity.TYPE_SECOND && products.get(i).getProjectId() == product.getProjectId()) {
										num++;
									}
								}
								// Deleting the last item of a project removes the project itself:
								// the activity gets code 2 and the id and part ids of every other
								// project row, instead of a single item delete.
								if ( num <= 1) {
									List<ProjectTypeEntity> listType = new ArrayList<>();
									for (int i = 0; i < products.size(); i++) {
										if (products.get(i).getProjectId() != product.getProjectId()
												&& products.get(i).getType() == SelfProductEntity.TYPE_FIRST) {
											ProjectTypeEntity e = new ProjectTypeEntity();
											e.setProjectId(products.get(i).getProjectId());
											e.setList_partIds(products.get(i).getList_partIds());
											listType.add(e);
										}
									}
									activity.requestMaintainProjects(2, listType);
								}else {
									//删除商品
									activity.modifyProjectItem(1,product,product.getItemNumber());
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						});
						activity.mCustomAlertDialog.show();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// A disabled view does not fire its click listener, so opening item details works only
			// outside edit mode.
			if (product.isEdite) {
				convertView.setEnabled(false);
			}else {
				convertView.setEnabled(true);
			}
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Opens details through a read-only link built from the item id and passed to
					// the activity's string overload of startActivity.
					if (product.getType() == SelfProductEntity.TYPE_SECOND) {
						((BaseActivity)context).startActivity("dravadex://ItemDetail?itemId=" + product.getItemId()
								+ "&readOnly=true");
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// A divider is drawn only when the next row is another item, so it is hidden before
			// the next project header and on the last row.
			if (position < products.size()-1) {
				if (products.get(position + 1).getType() == SelfProductEntity.TYPE_SECOND) {
					itemHolder.divider.setVisibility(View.VISIBLE);
				}else {
					itemHolder.divider.setVisibility(View.GONE);
				}
			}else if (position == products.size()-1) {
				itemHolder.divider.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Returns 0 when StringUtils.isEmptyList reports the list empty, so an empty list shows no
		// rows.
		return StringUtils.isEmptyList(products) ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are added or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Android requires view types from 0 to getViewTypeCount() minus 1, so the entity's two
		// type values must fall in that range.
		return products.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Two types, one per layout in layoutIds; adding a third row kind needs this count and the
		// switch in getView updated together.
		return 2;
	}
	/**
	 * 项目条目
	 */
	static class ProjectViewHolder {
		/**
		 * The whole row is clickable and toggles selection like the check box does.
		 */
		RelativeLayout projectLayout;
		ImageView projectImage;//项目图片
		TextView projectName;//项目名称
		TextView projectAdvise;//项目标价
		ImageView checkImage;//选项框
		TextView editText;//编辑
		/**
		 * Shown and hidden together with the edit text.
		 */
		View buttonDivider;
		TextView saveText;//保存
		RelativeLayout remindLayout;//里程不够
		TextView messageText;//显示错误信息
		TextView goWriteText;//去填写里程
		LinearLayout seeDetailLayout;//查看明细
		TextView conclusionText;//自选保养/套餐保养
	}
	/**
	 * 商品条目
	 */
	public static class ItemViewHolder {
		ImageView itemImage;//图片
		TextView itemName;//标题
		RelativeLayout itemControlLayout;//数量原价容器
		TextView itemPrice;//现价
		TextView firstTag;//标签
		TextView secondTag;//有可能存在的第二个标签
		TextView itemCount;//数量
		TextView updateText;//立即升级 , 恢复默认
		TextView updateTag;//商品状态
		TextView warmTip;//警告信息
		LinearLayout editNumLayout;//数量加减容器
		ImageView subtractButton;
		TextView countText;//标记商品个数显示
		ImageView addButton;
		Button deleteButton;//删除
		Button changeButton;//更换
		View divider;//item分割线
	}
}
