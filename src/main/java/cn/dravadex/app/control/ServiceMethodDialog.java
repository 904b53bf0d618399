/*
 * A dialog anchored to the bottom of the screen that lists ServiceMethodEntity options with a
 * cancel button. The constructor inflates the sheet, stretches it to the display width and binds
 * the list through a ServiceMethodAdapter into a LinearLayoutForTable. It then pins the window to
 * the bottom. The dialog passes itself to the adapter and exposes the caller's
 * ServiceMethodListener in the public listener field. Within this class, the only click handled is
 * cancel, which dismisses.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.modules.order.adapter.ServiceMethodAdapter;
import cn.dravadex.app.modules.order.model.ServiceMethodEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.List;

public class ServiceMethodDialog extends Dialog implements  
        View.OnClickListener {  
    
    private Context mContext;
    private ServiceMethodAdapter adapter;  
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    private LinearLayoutForTable llflv_serviceMethod;
    private Button btnCancel;
    public ServiceMethodListener listener;
  
    public ServiceMethodDialog(Context context, ServiceMethodListener serviceMethodListener, 
    		List<ServiceMethodEntity> serviceMethodList) {
        super(context, R.style.ActionSheetDialogStyle);
        
        LinearLayout.LayoutParams itemLP;
        mContext = context;
        listener = serviceMethodListener;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        View dialogView = inflater.inflate(R.layout.a_activity_shopping_checkout_service_method, null);
        // The minimum width equal to the display width makes the sheet span the screen; the
        // context must be an Activity for this cast.
        dialogView.setMinimumWidth(DensityUtil.getDisplayWidth((Activity) mContext));
        llflv_serviceMethod = (LinearLayoutForTable)dialogView.findViewById(R.id.llflv_serviceMethod);
        adapter = new ServiceMethodAdapter(mContext, R.layout.a_activity_shopping_checkout_service_method_item, serviceMethodList, this);
        itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	    itemLP.setMargins(0, 0, 0, 0);
	    llflv_serviceMethod.setAdapter(adapter, 1);
	    btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);

        setContentView(dialogView);  
        btnCancel.setOnClickListener(this); 
        // Gravity only takes effect once the modified attributes are written back with
        // setAttributes.
        lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);  
    }
    
    @Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
			case R.id.btnCancel:
				dismiss();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
  
    public interface ServiceMethodListener {  
        public void ChooseMethod(int index);  
    }  
}
