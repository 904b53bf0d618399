/*
 * Holds one face's resource id and its text; only getters exist, no setters.
 */
package cn.dravadex.app.modules.common.model;

/**
 * 表情：图片资源id（GIF的raw资源，删除键为drawable）与对应的文字
 */
public class FaceEntity {
	private int id;// 资源id
	private String character;// 表情文字，空为空白格

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
