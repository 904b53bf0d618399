package cn.dravadex.app.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.dravadex.app.service.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The face (emoticon) table: codes such as "[微笑]" and their picture names, read from the asset
 * "emoji" (one "code,picture" a line). Without the asset the table stays empty and codes show as
 * text.
 */
public class FaceConversionUtil {
	private static final FaceConversionUtil instance = new FaceConversionUtil();
	private final Map<String, String> faces = new LinkedHashMap<String, String>();

	public static FaceConversionUtil getInstace() {
		return instance;
	}

	public synchronized void getFileText(Context context) {
		if (!faces.isEmpty())
			return;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				int comma = line.indexOf(',');
				if (comma > 0)
					faces.put(line.substring(0, comma), line.substring(comma + 1));
			}
		} catch (IOException e) {
			LogUtil.log_msg("no face table: " + e.getMessage());
		}
	}

	/** The text with each face code of the table (getFileText) shown as its picture (a drawable of that name). */
	public SpannableString HtmlFromStr(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		for (Map.Entry<String, String> face : faces.entrySet()) {
			int id = context.getResources().getIdentifier(face.getValue(), "drawable", context.getPackageName());
			for (int at = text.indexOf(face.getKey()); id != 0 && at >= 0; at = text.indexOf(face.getKey(), at + 1))
				spannable.setSpan(new ImageSpan(context, id), at, at + face.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
