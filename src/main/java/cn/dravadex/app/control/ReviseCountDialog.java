/*
 * A quantity editor dialog: minus and plus views adjust an integer in a text field, the left view
 * cancels and the right view confirms, passing the parsed value to the caller's
 * ChooseAmountListener. Callers open it with showDialog(count), which preloads the field before
 * showing. The show and dismiss overrides skip their work while the host Activity is finishing and
 * ignore a repeated show or dismiss, so calling either twice is harmless.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

public class ReviseCountDialog extends Dialog implements View.OnClickListener {
	
	private EditText etCount;
	private Button btnSub;
	private Button btnAdd;
	private TextView tvLeftButton;
	private TextView tvRightButton;
	/**
	 * Must be an Activity, because show and dismiss cast it to check isFinishing.
	 */
	private Context mContext;
	private ChooseAmountListener mListener;

	public ReviseCountDialog(Context context, ChooseAmountListener listener) {
		super(context,R.style.Dialog);
		setContentView(R.layout.a_activity_self_part_itemcount);
        this.mListener = listener;
        mContext = context;
        
        etCount = (EditText)findViewById(R.id.etItemCount);
        btnSub = (Button)findViewById(R.id.btnSub);
        btnAdd = (Button)findViewById(R.id.btnAdd);
        tvLeftButton = (TextView)findViewById(R.id.tvLeftButton);
        tvRightButton = (TextView)findViewById(R.id.tvRightButton);
        
        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        tvLeftButton.setOnClickListener(this);
        tvRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.btnSub:
			// The result is floored at 1, so "5" becomes 4 and "1" stays 1.
			int cuSub = StringUtils.toInt(etCount.getText().toString(),1);  
			cuSub = cuSub - 1;  
			if (cuSub < 1)  {
				cuSub = 1;  
			} 
			etCount.setText("" + cuSub);
			// Setting text resets the cursor, so this moves it back to the end of the new number.
			etCount.setSelection(etCount.getText().toString().length());
			break;
		case R.id.btnAdd:
			// There is no upper bound here; "5" becomes 6.
			int cuAdd = StringUtils.toInt(etCount.getText().toString(),0);  
			cuAdd = cuAdd + 1;  
			etCount.setText("" + cuAdd);
			etCount.setSelection(etCount.getText().toString().length());
			break;
		case R.id.tvLeftButton:
			dismiss();
			break;
		case R.id.tvRightButton:
			// No floor of 1 is applied on confirm, so whatever toInt yields for the typed text
			// reaches the listener; mListener must be non-null.
			int cuCount = StringUtils.toInt(etCount.getText().toString(),0);
			mListener.ChooseAmount(cuCount);
			dismiss();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	public void showDialog(int itemcount){
		etCount.setText(String.valueOf(itemcount));
		etCount.setSelection(etCount.getText().toString().length());
		show();
	}
	
	@Override
	public void dismiss() {
		if(((Activity)mContext).isFinishing() == false && isShowing()){
			super.dismiss();
		}
	}

	@Override
	public void show() {
		if(((Activity)mContext).isFinishing() == false && isShowing() == false){
			super.show();
			// The task fires once, 180 ms after the dialog appears, cancels its own Timer and
			// toggles the soft keyboard.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask(){
	            @Override
	            public void run() {
	            	timer.cancel();
	            	InputMethodManager inputManager = 
	            			(InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 180);
		}
	}
	
	/**
	 * Receives the confirmed quantity just before the dialog closes.
	 */
	public interface ChooseAmountListener {
        public void ChooseAmount(int amount);
    }

}
