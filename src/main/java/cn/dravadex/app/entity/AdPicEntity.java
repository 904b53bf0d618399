package cn.dravadex.app.entity;

import java.io.Serializable;

/**
 * A page of the guide screen: a start ad or a first-run guide picture. The image is an http URL
 * or a drawable id; the link, when set, opens on a click.
 */
public class AdPicEntity implements Serializable {
	private String image, bgColor, link;

	public AdPicEntity(String image, String bgColor, String link) {
		this.image = image;
		this.bgColor = bgColor;
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getLink() {
		return link;
	}
}
