/*
 * Shows a list of ProjectEntity items as rows. Each row has the name split over two text views, a
 * project image, an optional corner image, a count badge and, in multi-select mode, a choose icon.
 * getView reuses rows through a tagged ViewHolder, and one BitmapManager per adapter fetches
 * images by URL. In multi-select mode a row tap flips the entity's selected flag and redraws its
 * icon. It then passes the project URL and the new state to the listener set through
 * setOnProjectSelectListener.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.model.ProjectEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.widget.A_Badge;

import java.util.List;

public class ProjectAdapter extends ArrayAdapter<ProjectEntity> {  
    private Context context;
    private LayoutInflater inflater;  
    /**
     * Fixed at construction, and false through the two-argument constructor; every getView reads
     * it to decide whether the choose icon and the row click handler are set up.
     */
    private  boolean multiSelect;
    private  BitmapManager bitmapManager;
    /**
     * May stay null; the click handler checks it before calling.
     */
    private OnProjectSelectListener itemSelectListener;
    public void setOnProjectSelectListener(OnProjectSelectListener itemSelectListener)
    {
           this.itemSelectListener=itemSelectListener;
    }
    public ProjectAdapter(Context context, List<ProjectEntity> entities) {
        this(context,entities,false);
    }
    public ProjectAdapter(Context context, List<ProjectEntity> entities,boolean multiSelect) {
        // Resource id 0 is passed because getView inflates its own row layout and never falls back
        // to ArrayAdapter's default view.
        super(context, 0, entities);
        this.context = context;  
        this.inflater = LayoutInflater.from(context);  
        // The def_bg drawable is decoded once here and handed to the BitmapManager, so each
        // adapter instance holds its own manager and default bitmap.
        this.bitmapManager = new BitmapManager(context,NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
        this.multiSelect=multiSelect;
    }  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        final ViewHolder holder;  
        // Child lookups run only when a new row is inflated; recycled rows get the same views back
        // from the tag set below.
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.activity_maintaince_self_project_item, null);  
            holder.image = (ImageView) convertView.findViewById(R.id.imgProject);  
            holder.nameText = (TextView) convertView.findViewById(R.id.tvProject);
            holder.secondNameText=(TextView)convertView.findViewById(R.id.tvProject11); 
            holder.badge =(A_Badge) convertView.findViewById(R.id.wgt_badge);
            holder.topRightLogo=(ImageView)convertView.findViewById(R.id.ivTopRightLogo);
            holder.chooseIcon=(ImageView)convertView.findViewById(R.id.iv_choose);
            holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
       final ProjectEntity project = getItem(position);
       // If the name is empty, both name text views are cleared on this bind.
       if(!StringUtils.isEmpty(project.getProjectName()))
       {
       // Keeps at most 10 characters, then splits after the fifth. For example, "ABCDEFGHIJKL"
       // becomes "ABCDEFGHIJ", shown as "ABCDE" on the first line and "FGHIJ" on the second; "ABC"
       // stays whole with an empty second line.
       String text=project.getProjectName().length()>10? project.getProjectName().substring(0, 10):project.getProjectName();
	       if(text.length()>5)
	       {
		       holder.nameText.setText(text.substring(0, 5));
		       holder.secondNameText.setText(text.substring(5));
	       }
	       else{
	    	   holder.nameText.setText(text);
	    	   holder.secondNameText.setText("");
	       }
       }
       else
       {
           holder.nameText.setText("");
           holder.secondNameText.setText("");
       }
       String clickImageUrl=project.getProjectRightsanjiaoimgUrl();
       // Both values are read on every bind, and the count goes to the badge below each time, so a
       // reused row never keeps an earlier count.
       int replyCount=project.getProjectRightyuandianCount();
       // The corner image is GONE when no URL is given, so a recycled row does not show the
       // previous item's corner image.
       if(!StringUtils.isEmpty(clickImageUrl))
       {
           holder.topRightLogo.setVisibility(View.VISIBLE);
           bitmapManager.loadBitmap(clickImageUrl, holder.topRightLogo);
       }
       else
       {
           holder.topRightLogo.setVisibility(View.GONE);
       }
       
       //红点
       holder.badge.showNums(replyCount);
       //项目图片
       holder.image.setImageResource(R.drawable.def_bg);  
       // The image is reset to def_bg just above, so a recycled row starts from the default
       // picture rather than the previous item's before this project's image is requested.
       bitmapManager.loadBitmap(project.getProjectImage(), holder.image); 
       //多选处理
       if (multiSelect) {
           holder.chooseIcon.setVisibility(View.VISIBLE);
           // The icon follows the selected flag stored on the entity, so the state survives
           // scrolling and row reuse.
           holder.chooseIcon.setBackgroundResource(project.isSelected()?R.drawable.icon_choose:R.drawable.icon_default);
           // A new listener is made on each bind because it captures this row's project and
           // holder; it replaces whatever listener the recycled layout carried.
           holder.itemLayout.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   NBSEventTraceEngine.onClickEventEnter(v, this);
                   //改变选中状态
            	   project.setSelected(!project.isSelected());
                   // The flag is flipped first so the icon and the callback both see the new
                   // state; an unselected project turns to icon_choose and reports true.
                   holder.chooseIcon.setBackgroundResource(project.isSelected()?R.drawable.icon_choose:R.drawable.icon_default);
                   //触发统一多选回调方法
                   if (itemSelectListener!=null) {
                       // The project URL, not the row position, identifies which item changed.
                       itemSelectListener.onSelectChanged(project.getProjectUrl(),project.isSelected());
                   }
                   NBSEventTraceEngine.onClickEventExit();
               }
           });
       } else {
           holder.chooseIcon.setVisibility(View.GONE);
           // Removes any row click handler so taps do nothing in single-select mode.
           holder.itemLayout.setOnClickListener(null);
       }
       
		return convertView;  

    }
    /**
     * Holds the child views of one row, stored as that row's tag.
     */
    class ViewHolder {  
        public ImageView image;  
        public TextView nameText;  
        public TextView secondNameText; 
        public A_Badge badge;
        public ImageView topRightLogo;
        public ImageView chooseIcon;
        public RelativeLayout itemLayout;
    } 
    /**
     * 选中状态变化回调接口
     */
    public interface OnProjectSelectListener{
       /**
        * Called after each tap in multi-select mode with the project URL and its new selected
        * state.
        */
       void onSelectChanged(String projectUrl,boolean isSelect);
    }
}
