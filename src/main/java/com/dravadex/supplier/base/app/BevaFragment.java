/*
 * Base fragment that gives each instance a call id that survives recreation, and looks up
 * parameters in its own arguments before asking the host activity. It also manages one alert
 * dialog, one progress dialog and one reused toast. onAttach records the host's title, and
 * onDetach puts that title back and closes both dialogs. The parameter fallbacks cast the host to
 * YCActivity, so the fragment must be attached to one.
 */
package com.dravadex.supplier.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dravadex.supplier.app.YCActivity;
import com.dravadex.supplier.app.YCFragment;

import java.util.List;
import java.util.UUID;

public class BevaFragment extends YCFragment {
	/**
	 * Captured in onAttach and written back in onDetach, so any title change a subclass makes
	 * lasts only while it is attached.
	 */
	private String activityTitle;

	/**
	 * A new random UUID on first creation, read back from saved state under "callid" on
	 * recreation, so it stays the same across configuration changes.
	 */
	protected String callId;
	/**
	 * Holds the most recent dialog built by showAlertDialog, which replaces it on each call.
	 */
	protected AlertDialog alertDialog;
	private ProgressDialog progressDialog;

	public void dismissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Also closes the progress dialog, so one call clears both kinds of dialog.
		dismissProgressDialog();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The reference is dropped even when the dialog was not showing, so the next
		// showProgressDialog builds a fresh one.
		progressDialog = null;
	}

	public boolean getBooleanParam(String name) {
		return getBooleanParam(name, false);
	}

	public boolean getBooleanParam(String name, boolean defaultValue) {
		// Fragment arguments win; only when there are no arguments or the key is absent is the
		// host asked, with the same default.
		if (getArguments() != null && getArguments().containsKey(name))
			return getArguments().getBoolean(name);
		else
			return ((YCActivity) getActivity()).getBooleanParam(name,
					defaultValue);
	}

	public int getIntParam(String name) {
		return getIntParam(name, 0);
	}

	public int getIntParam(String name, int defaultValue) {
		if (getArguments() != null && getArguments().containsKey(name))
			return getArguments().getInt(name);
		else
			return ((YCActivity) getActivity()).getIntParam(name,
					defaultValue);
	}

	public String getStringParam(String name) {
		if (getArguments() != null && getArguments().containsKey(name))
			return getArguments().getString(name);
		else
			return ((YCActivity) getActivity()).getStringParam(name);
	}

	public boolean isUrlAvailable(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		// True when at least one installed activity can handle ACTION_VIEW for this URI, so a
		// caller can check before starting the intent.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityTitle = (String) getActivity().getTitle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the fragment is being recreated, so the id saved by
		// onSaveInstanceState is reused.
		if (savedInstanceState != null) {
			callId = savedInstanceState.getString("callid");
		} else {
			callId = UUID.randomUUID().toString();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().setTitle(activityTitle);
		dismissProgressDialog();
		dismissDialog();
	}

	/**
	 * Runs only the superclass onDetach, without the title restore and dialog dismissal that this
	 * class's onDetach adds.
	 */
	public void onFragmentDetach() {
		super.onDetach();
	}

	public boolean onGoBack() {
		return true;
	}

	public Dialog getDialog() {
		return alertDialog;
	}

	/**
	 * Called from the progress dialog's cancel listener; empty unless a subclass overrides it.
	 */
	protected void onProgressDialogCancel() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Stored under the same "callid" key that onCreate reads back.
			outState.putString("callid", callId);
		}
		super.onSaveInstanceState(outState);
	}

	public SharedPreferences preferences(Context context) {
		// Uses one private preferences file named after the package of the given context.
		return context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public void showAlertDialog(String msg) {
		// Any dialog still showing is closed first, so only one alert is on screen. The new one
		// cannot be cancelled, so only its button closes it.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void showAlertDialog(final String msg,
			DialogInterface.OnClickListener listener) {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Like the one-argument version but with no title. The caller's listener handles the
		// positive button and the negative button only cancels.
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void showProgressDialog(final String msg) {
		// Does nothing while detached. A live dialog is dismissed but kept, then shown again with
		// the new message instead of being rebuilt.
		if (getActivity() != null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setIndeterminate(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								onProgressDialogCancel();
							}
						});
				progressDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Consumes only the search key. Other keys, including back, fall
								// through, and back can cancel the dialog and so reach
								// onProgressDialogCancel.
								return keyCode == KeyEvent.KEYCODE_SEARCH;
							}
						});
			}
			if (progressDialog != null) {
				progressDialog.setMessage(msg);
				progressDialog.show();
			}
		}
	}

	/**
	 * One toast is reused, so a new message replaces the text on screen instead of queuing another
	 * toast.
	 */
	Toast toast;

	public void showToast(String msg) {
		if (getActivity() != null) {
			if (toast == null) {
				toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}
}
