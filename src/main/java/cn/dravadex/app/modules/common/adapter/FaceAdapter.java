/*
 * Fills a grid of emoji faces, where each entity carries a resource id and a character string. The
 * delete entry, identified by the face_selector_del_icon drawable id, is shown as a plain image
 * resource. An entry with an empty character is shown blank, and any other entry is decoded from
 * its raw resource by GifOpenHelper, with the resulting bitmap set on the cell. Cells are reused
 * through a holder in the view's tag.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.GifOpenHelper;
import cn.dravadex.app.modules.common.model.FaceEntity;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
    private List<FaceEntity> faces;
    /**
     * The count is taken once in the constructor, which needs a non-null list. Later changes to
     * the list do not change getCount.
     */
    private int count = 0;
    private LayoutInflater inflater;
    GifOpenHelper gifHelper ;
    Context context;

    public FaceAdapter(Context context, List<FaceEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.faces = list;
        this.count = list.size();
        this.context =context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceEntity entity = faces.get(position);
        FaceViewHolder holder ;
        if(convertView ==null){
            holder =new FaceViewHolder();
            convertView =inflater.inflate(R.layout.item_face, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(holder);
        }else{
            holder = (FaceViewHolder) convertView.getTag();
        }

        // The delete key's id is a drawable, so it is shown directly as an image resource and is
        // not decoded as a raw GIF.
        if (entity.getId() == R.drawable.face_selector_del_icon) {
            convertView.setBackgroundDrawable(null);
            holder.imageView.setImageResource(entity.getId());
        } else {
            // An empty character marks a blank cell. Both the background and the image are cleared
            // so that a recycled cell shows nothing.
            if (TextUtils.isEmpty(entity.getCharacter())) {
                convertView.setBackgroundDrawable(null);
                holder.imageView.setImageDrawable(null);
            } else {
                // A new helper is created, and the raw resource is reopened and decoded, each time
                // the cell is bound, on the thread that calls getView.
                gifHelper = new GifOpenHelper();
                // The entity is stored on the image view's own tag, which is separate from the row
                // tag that holds the holder.
                holder.imageView.setTag(entity);
                gifHelper.read(context.getResources().openRawResource(entity.getId()));
                holder.imageView.setImageBitmap(gifHelper.getImage());
            }

        }
        return convertView;
    }

    class FaceViewHolder{
        public ImageView imageView;
    }
}
