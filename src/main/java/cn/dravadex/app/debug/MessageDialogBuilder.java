package cn.dravadex.app.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.dravadex.app.common.AppManager;

/**
 * A system dialog built in a chain on the screen in front: a title and a message with up to three
 * buttons, a list of items, a text alone or a view.
 */
public class MessageDialogBuilder {
	private final AlertDialog.Builder builder;

	private MessageDialogBuilder() {
		builder = new AlertDialog.Builder(AppManager.getAppManager().currentActivity());
	}

	public static MessageDialogBuilder newBuilder() {
		return new MessageDialogBuilder();
	}

	public MessageDialogBuilder title(String title) {
		builder.setTitle(title);
		return this;
	}

	public MessageDialogBuilder message(String message) {
		builder.setMessage(message);
		return this;
	}

	/** Text alone, without title or buttons. */
	public MessageDialogBuilder text(String text) {
		return message(text);
	}

	public MessageDialogBuilder positiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public MessageDialogBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	public MessageDialogBuilder neutralButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNeutralButton(text, listener);
		return this;
	}

	/** Items are texts (Strings or styled text); a tap closes the dialog and names the item's index. */
	public MessageDialogBuilder items(Object[] items, DialogInterface.OnClickListener listener) {
		CharSequence[] texts = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i] instanceof CharSequence ? (CharSequence) items[i] : String.valueOf(items[i]);
		}
		builder.setItems(texts, listener);
		return this;
	}

	public MessageDialogBuilder view(View view) {
		return view(view, true);
	}

	/** With cancelable false, back and taps outside leave the dialog open. */
	public MessageDialogBuilder view(View view, boolean cancelable) {
		builder.setView(view);
		builder.setCancelable(cancelable);
		return this;
	}

	public AlertDialog show() {
		return builder.show();
	}
}
