package cn.dravadex.app.imagepicker.model;

/**
 * A folder of pictures in the album list: its path, how many pictures it holds and its latest one
 * (the cover).
 */
public class AlbumInfo {
	public String path;
	public int count;
	public String firstImage;

	public AlbumInfo(String path, int count, String firstImage) {
		this.path = path;
		this.count = count;
		this.firstImage = firstImage;
	}
}
