/* Stand-in for the kotlinx.android.synthetic view properties of layout layout_header_bar: each is a findViewById. */
package kotlinx.android.synthetic.main.layout_header_bar.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dravadex.app.R

/**
 * A missing id throws here through !!, whereas the plugin's properties give null.
 */
val View.mRlContainer: RelativeLayout get() = findViewById<RelativeLayout>(R.id.mRlContainer)!!
val View.mRlLeft: RelativeLayout get() = findViewById<RelativeLayout>(R.id.mRlLeft)!!
val View.mLeftIv: ImageView get() = findViewById<ImageView>(R.id.mLeftIv)!!
val View.mTitleTv: TextView get() = findViewById<TextView>(R.id.mTitleTv)!!
val View.mRightTv: TextView get() = findViewById<TextView>(R.id.mRightTv)!!
val View.mRightIv: ImageView get() = findViewById<ImageView>(R.id.mRightIv)!!
