/*
 * Shows only each payment entry's name, in list order, in a sheet at the bottom. The listener gets
 * the plain ListView callback, so it maps position back to the same list it passed in.
 */
package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.order.model.PaymentItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台底部的支付方式列表：每行一个支付公司的名称，点击交给监听者（position 即列表下标）。
 */
public class PayChannelDialog extends Dialog {

	public PayChannelDialog(Context context, List<PaymentItemEntity> payCompanies, AdapterView.OnItemClickListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		setContentView(R.layout.dialog_pay_channel);
		List<String> names = new ArrayList<String>();
		// Names are copied once at construction, so later changes to payCompanies do not reach the
		// list.
		for (PaymentItemEntity company : payCompanies)
			names.add(company.getPayName());
		ListView listView = (ListView) findViewById(R.id.lvPayChannel);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_pay_channel_item, R.id.tvPayName, names));
		listView.setOnItemClickListener(listener);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
