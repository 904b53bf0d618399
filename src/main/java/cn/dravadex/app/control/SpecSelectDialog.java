/*
 * Builds one radio group per property from propertyValues. Each tap records that property's value
 * in chosen and calls findSku, which looks in specItems for the SKU holding every chosen pair and
 * shows its price and stock. The add button checks the typed count against that SKU's inventory.
 * It then hands the count and SKU id to the hosting activity, so the context must be a
 * New_MartProductDetailActivity.
 */
package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.activity.New_MartProductDetailActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks a product's specification: one value per property (colour, size...), which names one SKU
 * (its price and stock are shown), and a count; "加入购物车" puts that SKU into the cart through the
 * product detail.
 */
public class SpecSelectDialog extends Dialog {
	/**
	 * Maps each property name to its chosen value. Being a map, it keeps one value per property,
	 * so a second tap in a group replaces the first.
	 */
	private final LinkedHashMap<String, String> chosen = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, LinkedHashMap<String, String>> specItems;
	private final TextView priceText;
	private final EditText countEdit;
	private String skuId;

	public SpecSelectDialog(final Context context, int itemId, int buyCount, LinkedHashMap<String, ArrayList<String>> propertyValues,
			LinkedHashMap<String, LinkedHashMap<String, String>> specItems) {
		super(context);
		this.specItems = specItems;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		priceText = new TextView(context);
		layout.addView(priceText);
		for (final Map.Entry<String, ArrayList<String>> property : propertyValues.entrySet()) {
			TextView name = new TextView(context);
			name.setText(property.getKey());
			layout.addView(name);
			RadioGroup values = new RadioGroup(context);
			values.setOrientation(RadioGroup.HORIZONTAL);
			for (final String value : property.getValue()) {
				RadioButton button = new RadioButton(context);
				button.setText(value);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chosen.put(property.getKey(), value);
						findSku();
					}
				});
				values.addView(button);
			}
			layout.addView(values);
		}
		countEdit = new EditText(context);
		// A buyCount of 0 or less starts the field at 1.
		countEdit.setText(String.valueOf(Math.max(1, buyCount)));
		layout.addView(countEdit);
		Button add = new Button(context);
		add.setText("加入购物车");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = StringUtils.toInt(countEdit.getText().toString(), 0);
				if (skuId == null) {
					Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show();
				} else if (count < 1 || count > StringUtils.toInt(SpecSelectDialog.this.specItems.get(skuId).get("inventory"), 0)) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
				} else {
					dismiss();
					((New_MartProductDetailActivity) context).addToCart(count, StringUtils.toInt(skuId, 0));
				}
			}
		});
		layout.addView(add);
		setContentView(layout);
		setTitle("选择规格");
	}

	/** The SKU whose properties are all the chosen values, or none. */
	private void findSku() {
		// Cleared first, so a set of choices that fits no SKU leaves no SKU selected and the price
		// line empty.
		skuId = null;
		priceText.setText("");
		for (Map.Entry<String, LinkedHashMap<String, String>> sku : specItems.entrySet()) {
			if (!sku.getValue().isEmpty() && sku.getValue().entrySet().containsAll(chosen.entrySet())
					&& chosen.size() == sku.getValue().size() - 4) {
				skuId = sku.getKey();
				priceText.setText("￥" + sku.getValue().get("price") + "  库存" + sku.getValue().get("inventory"));
			}
		}
	}
}
