/* Stand-in for the kotlinx.android.synthetic view properties of layout item_category_left: each is a findViewById. */
package kotlinx.android.synthetic.main.item_category_left.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.dravadex.app.R

val View.mTvTitle: TextView get() = findViewById<TextView>(R.id.mTvTitle)!!
val View.mLLContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.mLLContainer)!!
val View.mViewLine: View get() = findViewById<View>(R.id.mViewLine)!!
