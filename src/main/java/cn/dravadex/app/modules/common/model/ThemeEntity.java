/*
 * Plain serializable bean for the tab theme, filled in through setters. Its nested buttons are
 * serializable too, so the whole theme can be written out and read back. getExpireDate turns a
 * null date into "", so a freshly built ThemeEntity reads as no theme; ThemeDownloadCallback saves
 * exactly such an object after a failed icon fetch.
 */
package cn.dravadex.app.modules.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Theme sent by the server (bar and title colours, tab buttons with their icon files); kept in
 * AppSession's file.
 */
public class ThemeEntity implements Serializable {
	/**
	 * Fixed at 1 so a stored theme can still be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String appIconsUrl;
	private String defaultButtonTitleColor;
	private String defaultButtonTitleFocusColor;
	private String expireDate;
	private String uiButtonBarColor;
	private String uiTitleColor;
	private List<Buttons> buttons;

	public String getAppIconsUrl() {
		return appIconsUrl;
	}

	public void setAppIconsUrl(String appIconsUrl) {
		this.appIconsUrl = appIconsUrl;
	}

	public String getDefaultButtonTitleColor() {
		return defaultButtonTitleColor;
	}

	public void setDefaultButtonTitleColor(String defaultButtonTitleColor) {
		this.defaultButtonTitleColor = defaultButtonTitleColor;
	}

	public String getDefaultButtonTitleFocusColor() {
		return defaultButtonTitleFocusColor;
	}

	public void setDefaultButtonTitleFocusColor(String defaultButtonTitleFocusColor) {
		this.defaultButtonTitleFocusColor = defaultButtonTitleFocusColor;
	}

	/**
	 * "yyyy.MM.dd HH:mm:ss"; "" for no theme.
	 */
	public String getExpireDate() {
		// Returns "" in place of null, so callers can compare the date without a null check.
		return expireDate == null ? "" : expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * This colour and the next have setters only; nothing in this class reads them back.
	 */
	public void setUiButtonBarColor(String uiButtonBarColor) {
		this.uiButtonBarColor = uiButtonBarColor;
	}

	public void setUiTitleColor(String uiTitleColor) {
		this.uiTitleColor = uiTitleColor;
	}

	/**
	 * Null until setButtons is called.
	 */
	public List<Buttons> getButtons() {
		return buttons;
	}

	public void setButtons(List<Buttons> buttons) {
		this.buttons = buttons;
	}

	/**
	 * One tab button: title colours and the paths of its unchecked/checked icons.
	 */
	public class Buttons implements Serializable {
		/**
		 * Buttons is an inner class, not a static one, so each button keeps a reference to its
		 * ThemeEntity, and serializing a button also writes that theme.
		 */
		private static final long serialVersionUID = 1L;
		private String title;
		private String titleColor;
		private String titleFocusColor;
		/**
		 * iconName and order have setters only in this class.
		 */
		private String iconName;
		private String iconUnCheckedPath;
		private String iconCheckedPath;
		private int order;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleColor() {
			return titleColor;
		}

		public void setTitleColor(String titleColor) {
			this.titleColor = titleColor;
		}

		public String getTitleFocusColor() {
			return titleFocusColor;
		}

		public void setTitleFocusColor(String titleFocusColor) {
			this.titleFocusColor = titleFocusColor;
		}

		public void setIconName(String iconName) {
			this.iconName = iconName;
		}

		public String getIconUnCheckedPath() {
			return iconUnCheckedPath;
		}

		public void setIconUnCheckedPath(String iconUnCheckedPath) {
			this.iconUnCheckedPath = iconUnCheckedPath;
		}

		public String getIconCheckedPath() {
			return iconCheckedPath;
		}

		public void setIconCheckedPath(String iconCheckedPath) {
			this.iconCheckedPath = iconCheckedPath;
		}

		public void setOrder(int order) {
			this.order = order;
		}
	}
}
