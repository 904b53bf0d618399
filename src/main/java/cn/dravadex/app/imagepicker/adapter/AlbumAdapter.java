/*
 * Feeds a list of AlbumInfo folders to a list view. Each row shows the folder's last path segment
 * as its name, the picture count with a "张" suffix, and the cover image loaded from storage by
 * SDCardImageLoader. The adapter keeps the caller's list itself rather than a copy, so changes to
 * that list appear after the view refreshes.
 */
package cn.dravadex.app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.imagepicker.model.AlbumInfo;
import cn.dravadex.app.imagepicker.utils.SDCardImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the album list: the folder's cover, its name and its number of pictures.
 */
public class AlbumAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<AlbumInfo> albums;
	private final SDCardImageLoader loader;

	public AlbumAdapter(Context context, ArrayList<AlbumInfo> albums) {
		this.context = context;
		this.albums = albums;
		loader = new SDCardImageLoader(context, 0, 0);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view to reuse.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false);
		AlbumInfo album = albums.get(position);
		((TextView) convertView.findViewById(R.id.tvAlbumName)).setText(new File(album.path).getName());
		((TextView) convertView.findViewById(R.id.tvAlbumCount)).setText(album.count + "张");
		loader.loadImage(4, album.firstImage, (ImageView) convertView.findViewById(R.id.ivAlbumCover));
		return convertView;
	}
}
