/*
 * Lists invoice titles as two kinds of row, chosen by each entity's type. Heading rows show only
 * the head text; content rows also show a company name or invoice content and a radio mark. The
 * mark follows the taxId and invoiceType given at construction. A tap on a content row either asks
 * the activity for the company name or hands the entity straight back.
 */
package cn.dravadex.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.order.activity.A_ShoppingTaxListActivity;
import cn.dravadex.app.modules.order.model.ShoppingTaxInfoEntity;

import java.util.List;

/**
 * 发票抬头列表：分类行（电子发票、增值税发票）用第一个布局，抬头行用第二个布局并标出当前所选
 * （增值税发票按 taxId，电子发票按 invoiceType）。点电子发票直接返回；点增值税发票先确认公司名称。
 */
public class TaxListAdapter extends BaseAdapter {
	private final A_ShoppingTaxListActivity activity;
	private final int taxId;
	private final int invoiceType;
	private final List<ShoppingTaxInfoEntity> taxes;
	private final List<Integer> layouts;

	public TaxListAdapter(A_ShoppingTaxListActivity activity, int taxId, int invoiceType, List<ShoppingTaxInfoEntity> taxes,
			List<Integer> layouts) {
		this.activity = activity;
		this.taxId = taxId;
		this.invoiceType = invoiceType;
		this.taxes = taxes;
		this.layouts = layouts;
	}

	@Override
	public int getCount() {
		return taxes.size();
	}

	@Override
	public Object getItem(int position) {
		return taxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type doubles as the view type and as the index into layouts, so it must be 0 or 1,
		// and layouts must hold a layout for each.
		return taxes.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShoppingTaxInfoEntity tax = taxes.get(position);
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(layouts.get(tax.getType()), parent, false);
		((TextView) convertView.findViewById(R.id.tvInvoiceHead)).setText(tax.getInvoiceHead());
		if (tax.getType() == ShoppingTaxInfoEntity.TYPE_CONTENT) {
			((TextView) convertView.findViewById(R.id.tvInvoiceContent)).setText(tax.isVat() ? tax.getCommanyName() : tax.getInvoiceContent());
			// A VAT title is marked when its taxId equals the given one; a non-VAT title is marked
			// only when the given taxId is 0 and its invoiceType matches. A taxId of 5 marks just
			// the VAT title with id 5.
			boolean checked = tax.isVat() ? tax.getTaxId() == taxId : taxId == 0 && tax.getInvoiceType() == invoiceType;
			((ImageView) convertView.findViewById(R.id.ivCheck)).setImageResource(checked ? R.drawable.radio_bnt_selecter : R.drawable.radio_bnt_unselecter);
			// Only content rows get a click listener; views are recycled per type, so a heading
			// row never carries one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tax.isVat())
						activity.showCompanyNameDialog(tax);
					else
						activity.returnTaxInfo(tax);
				}
			});
		}
		return convertView;
	}
}
