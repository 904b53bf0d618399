/*
 * Shows a scan result from the launching intent's extras: the decoded text and a compressed
 * thumbnail image. The image view is sized from the "width" and "height" extras, with fixed dp
 * margins, before the bytes under "barcode_bitmap" are decoded into a bitmap. If the intent has no
 * extras, neither view is filled.
 */
package com.tallalix.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalix.zxing.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

/**
 * 扫描结果显示界面
 */
public class ResultActivity extends Activity {

	private ImageView resultImage;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		Bundle extras = getIntent().getExtras();

		resultImage = (ImageView) findViewById(R.id.result_image);
		resultText = (TextView) findViewById(R.id.result_text);


		if (extras != null) {
			int width = extras.getInt("width");
			int height = extras.getInt("height");
			// A missing "width" or "height" extra reads as 0, which gives the image view zero
			// size.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			// Converts dp to pixels using the screen density, so 30dp at density 2.0 gives 60px.
			// The cast truncates any fraction.
			layoutParams.topMargin =  (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
							.getDisplayMetrics());
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
							.getDisplayMetrics());
			layoutParams.rightMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
							.getDisplayMetrics());
			resultImage.setLayoutParams(layoutParams);
			
			String result = extras.getString("result");
			resultText.setText(result);
			
			Bitmap barcode = null;
			byte[] compressedBitmap = extras.getByteArray("barcode_bitmap");
			if (compressedBitmap != null) {
				barcode = NBSBitmapFactoryInstrumentation.decodeByteArray(compressedBitmap, 0,
						compressedBitmap.length, null);
				// Replaces the decoded JPEG with a mutable RGB_565 copy, which is the bitmap
				// shown.
				barcode = barcode.copy(Bitmap.Config.RGB_565, true);
			}
			// If no thumbnail bytes were sent, barcode is still null and the image view is
			// cleared.
			resultImage.setImageBitmap(barcode);
		}
		
		
	}
}
