/*
 * Sets up an Activity's window title area in one of several styles and returns a TitleBar that
 * forwards title, button and visibility calls to the chosen Style. build must run before the
 * activity adds its own content, because the constructors of the standard, search and no-title
 * styles call requestFeature, which Android only allows before content is set. Calls that only
 * make sense for some styles do nothing for the others.
 */
package com.dravadex.supplier.base.widget;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import com.dravadex.supplier.R;
import com.dravadex.supplier.widget.A_SearchView;
import com.dravadex.supplier.widget.IconTextView;

public class TitleBar
{
	/**
	 * Holds the title bar's views; every public method delegates to it or checks its concrete
	 * type.
	 */
	private Style mStyle;

	private TitleBar(Style style)
	{
		mStyle = style;
	}

	public static final int TITLE_TYPE_STANDARD = 1;
	public static final int TITLE_TYPE_NOTITLE = 2;
	public static final int TITLE_TYPE_SEARCH = 3;


	/**
	 * Any type other than the three constants falls to the default branch.
	 */
	public static TitleBar build(Activity activity, int type)
	{
		TitleBar titleBar = null;
		switch (type)
		{
			case TITLE_TYPE_STANDARD:
			{
				titleBar = new StandardStyle(activity).build();
				break;
			}
			case TITLE_TYPE_NOTITLE:
			{
				titleBar = new NoTitleStyle(activity).build();
				break;
			}
			case TITLE_TYPE_SEARCH:
			{
				titleBar = new SearchTitleStyle(activity).build();
				break;
			}
			default:
			{
				// This fallback style ignores title text and never sets rootView, so findViewById
				// returns null and hide/show do nothing. It requests no window feature and passes
				// the raw type to setFeatureInt.
				titleBar = new Style(activity)
				{
					@Override
					public void setTitle(CharSequence title)
					{
					}

					@Override
					public void setSubTitle(CharSequence subTitle)
					{
					}

					@Override
					public TitleBar build()
					{
						TitleBar titleBar = new TitleBar(this);
						mActivity.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, type);
						return titleBar;
					}
				}.build();
			}
		}
		return titleBar;
	}

	/**
	 * Only the search style has a search view; every other style returns null.
	 */
	public A_SearchView getTitleSearchView()
	{
		if(mStyle instanceof SearchTitleStyle) {
			return ((SearchTitleStyle) mStyle).getSearchView();
		}
		return null;
	}

	/**
	 * Returns null for the no-title and fallback styles, whose rootView is never set.
	 */
	public View findViewById(int id)
	{
		return mStyle.findViewById(id);
	}

	public void setTitle(CharSequence title)
	{
		mStyle.setTitle(title);
	}

	public void setSubTitle(CharSequence subTitle)
	{
		mStyle.setSubTitle(subTitle);
	}

	public void setLeftView(OnClickListener l)
	{
		// "-1" keeps the button's current text and visibility, so only the listener changes.
		setLeftView("-1", l);
	}

	/**
	 * A null or empty text hides the button, "-1" keeps it as is, and any other text is set and
	 * shown. The listener is replaced in every case, even with null.
	 */
	public void setLeftView(String text, OnClickListener l)
	{
		// For the no-title and fallback styles this does nothing.
		if (mStyle instanceof StandardStyle)
		{
			((StandardStyle) mStyle).setLeftView(text, l);
		}
		else if(mStyle instanceof SearchTitleStyle)
		{
			((SearchTitleStyle) mStyle).setLeftView(text, l);
		}
	}

	public void setRightView(OnClickListener l)
	{
		setRightView("-1", l);
	}

	/**
	 * Same text rules as setLeftView: null or empty hides, "-1" keeps, other text is shown; the
	 * listener is always replaced.
	 */
	public void setRightView(String text, OnClickListener l)
	{
		if (mStyle instanceof StandardStyle)
		{
			((StandardStyle) mStyle).setRightView(text, l);
		}
		else if(mStyle instanceof SearchTitleStyle)
		{
			((SearchTitleStyle) mStyle).setRightView(text, l);
		}
	}

	public void setCustomContentView(View customView)
	{
		// Only the standard style supports this. The container is emptied first, so the custom
		// view becomes its only child.
		if (mStyle instanceof StandardStyle)
		{
			((StandardStyle) mStyle).contentViewContainer.removeAllViews();
			((StandardStyle) mStyle).contentViewContainer.addView(customView);
		}
	}

	/**
	 * 设置标题内容区域的点击事件
	 * @param l
	 */
	public void setTitleClickListener(OnClickListener l){
		// Only the standard style has a clickable content area; the other styles ignore this.
		if (mStyle instanceof StandardStyle)
		{
			((StandardStyle) mStyle).setTitleClickListener(l);
		}
	}

	public void hide()
	{
		// Hides the parent of title_bar, i.e. the window container that holds the bar, not just
		// the bar itself.
		if (mStyle.findViewById(R.id.title_bar) != null)
			((View) mStyle.findViewById(R.id.title_bar).getParent()).setVisibility(View.GONE);
	}

	public void show()
	{
		if (mStyle.findViewById(R.id.title_bar) != null)
			((View) mStyle.findViewById(R.id.title_bar).getParent()).setVisibility(View.VISIBLE);
	}


	/**
	 * rootView stays null until a subclass's build sets it, and findViewById depends on it.
	 */
	private abstract static class Style
	{
		protected Activity mActivity;
		protected View rootView;

		public Style(Activity activity)
		{
			mActivity = activity;
		}

		public View findViewById(int id)
		{
			if (rootView == null)
				return null;

			return rootView.findViewById(id);
		}

		public abstract void setTitle(CharSequence title);

		public abstract void setSubTitle(CharSequence subTitle);

		public abstract TitleBar build();
	}

	/**
	 * Removes the window title; it has no views, so every setter is a no-op.
	 */
	private static class NoTitleStyle extends Style
	{

		public NoTitleStyle(Activity activity)
		{
			super(activity);
			mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		public void setSubTitle(CharSequence subTitle)
		{
		}

		@Override
		public void setTitle(CharSequence title)
		{
		}


		@Override
		public TitleBar build()
		{
			return new TitleBar(this);
		}
	}

	private static class StandardStyle extends Style
	{
		private TextView titleView;
		private IconTextView subTitleView;
		private IconTextView leftView;
		private IconTextView rightView;
		/**
		 * Package-private so the outer setCustomContentView can reach it directly.
		 */
		ViewGroup contentViewContainer;
		ViewGroup leftViewContainer;
		ViewGroup rightViewContainer;

		public StandardStyle(Activity activity)
		{
			super(activity);
			// The feature is requested first, then an empty ViewStub is set as content, so the
			// window is ready when build later calls setFeatureInt with the layout.
			mActivity.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			mActivity.setContentView(new ViewStub(mActivity));
		}

		@Override
		public TitleBar build()
		{
			TitleBar titleBar = new TitleBar(this);
			// This inflates standard_title_bar into the window's title area; only after this can
			// title_bar be found through the activity.
			mActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.standard_title_bar);
			rootView = mActivity.findViewById(R.id.title_bar);
			leftViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_left_view_container);
			leftView = (IconTextView) leftViewContainer.findViewById(R.id.left_view);

			contentViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_content_container);
			titleView = (TextView) contentViewContainer.findViewById(R.id.title_bar_title);
			subTitleView = (IconTextView) contentViewContainer.findViewById(R.id.title_bar_subtitle);

			rightViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_right_view_container);
			// Looked up from rootView as a whole rather than from rightViewContainer.
			rightView = (IconTextView) rootView.findViewById(R.id.title_bar_right);
			return titleBar;
		}

		/**
		 * The null check covers a layout without left_view; then neither text nor listener is
		 * applied.
		 */
		public void setLeftView(String text, OnClickListener l)
		{
			if(leftView != null)
			{
				if(text == null || "".equals(text))
				{
					leftView.setVisibility(View.GONE);
				}
				else if("-1".equals(text))
				{
				}
				else
				{
					leftView.setText(text);
					leftView.setVisibility(View.VISIBLE);
				}
				leftView.setOnClickListener(l);
			}
		}

		public void setRightView(String text, OnClickListener l)
		{
			if(rightView != null)
			{
				if(text == null || "".equals(text))
				{
					rightView.setVisibility(View.GONE);
				}
				else if("-1".equals(text))
				{
				}
				else
				{
					rightView.setText(text);
					rightView.setVisibility(View.VISIBLE);
				}
				rightView.setOnClickListener(l);
			}
		}

		@Override
		public void setTitle(CharSequence title)
		{
			if(titleView != null)
				titleView.setText(title);
		}

		@Override
		public void setSubTitle(CharSequence subTitle)
		{
			// The subtitle is made visible even when the text is null or empty.
			if(subTitleView != null){
				subTitleView.setText(subTitle);
				subTitleView.setVisibility(View.VISIBLE);
			}
		}

		public void setTitleClickListener(OnClickListener l)
		{
			// Needs build to have run first, because contentViewContainer is only assigned there.
			contentViewContainer.setOnClickListener(l);
		}
	}

	/**
	 * Built like the standard style but with search_title_bar, which has no title or subtitle
	 * views, so those setters are no-ops.
	 */
	private static class SearchTitleStyle extends Style
	{
		private IconTextView leftView;
		private IconTextView rightView;
		ViewGroup contentViewContainer;
		ViewGroup leftViewContainer;
		ViewGroup rightViewContainer;
		A_SearchView wgt_search;

		public SearchTitleStyle(Activity activity)
		{
			super(activity);
			mActivity.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			mActivity.setContentView(new ViewStub(mActivity));
		}

		@Override
		public TitleBar build()
		{
			TitleBar titleBar = new TitleBar(this);
			mActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.search_title_bar);
			rootView = mActivity.findViewById(R.id.title_bar);
			leftViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_left_view_container);
			leftView = (IconTextView) leftViewContainer.findViewById(R.id.left_view);

			contentViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_content_container);

			rightViewContainer = (ViewGroup) rootView.findViewById(R.id.title_bar_right_view_container);
			rightView = (IconTextView) rootView.findViewById(R.id.title_bar_right);
			// The search widget is only available after build; before that getSearchView returns
			// null.
			wgt_search = (A_SearchView) rootView.findViewById(R.id.wgt_title_search);
			return titleBar;
		}

		@Override
		public void setSubTitle(CharSequence subTitle)
		{
		}

		@Override
		public void setTitle(CharSequence title)
		{
		}

		public void setLeftView(String text, OnClickListener l)
		{
			if (leftView != null)
			{
				if (text == null || "".equals(text))
				{
					leftView.setVisibility(View.GONE);
				}
				else if ("-1".equals(text))
				{
				}
				else
				{
					leftView.setText(text);
					leftView.setVisibility(View.VISIBLE);
				}
				leftView.setOnClickListener(l);
			}
		}

		public void setRightView(String text, OnClickListener l)
		{
			if (rightView != null) {
				if (text == null || "".equals(text)) {
					rightView.setVisibility(View.GONE);
				} else if ("-1".equals(text)) {
				} else {
					rightView.setText(text);
					rightView.setVisibility(View.VISIBLE);
				}
				rightView.setOnClickListener(l);
			}
		}

		public A_SearchView getSearchView(){
			return wgt_search;
		}
	}
}
