/*
 * Shows the service methods in a choice dialog, one row per method with its name, description and
 * a radio button. Tapping a radio button reports that method's service type through the dialog's
 * listener and then closes the dialog, so one tap makes the choice.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.control.ServiceMethodDialog;
import cn.dravadex.app.modules.order.model.ServiceMethodEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ServiceMethodAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;

    private ServiceMethodDialog dialog;

    class ViewHolder {
        TextView nameView;
        TextView tipView;
        RadioButton radioButton;
    }

    private List<ServiceMethodEntity> serviceMethods;

    /**
     * The dialog must be non-null and have its listener set before any radio button is tapped,
     * since the click handler calls both.
     */
    public ServiceMethodAdapter(Context context, int layoutId, List<ServiceMethodEntity> serviceMethods, ServiceMethodDialog dialog) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.serviceMethods = serviceMethods;
        this.dialog = dialog;
    }



    @Override
    public int getCount() {
        return serviceMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated from the given layout id, which must contain tv_name, tv_tip and
            // rdChecked.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            //名字
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            //说明
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            //按钮
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rdChecked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ServiceMethodEntity method = serviceMethods.get(position);

        holder.nameView.setText(method.getServiceTypeName());
        holder.tipView.setText(method.getServiceDescription());
        // The checked state comes only from the entity, so a recycled row shows the current
        // method's state and not the last row's.
        holder.radioButton.setChecked(method.isChecked());
        // The listener is set again on each bind so it reports the method now shown; it reports
        // the choice before dismissing, so the listener runs while the dialog is still open.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dialog.listener.ChooseMethod(method.getServiceType());
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }
}
