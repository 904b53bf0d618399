/* Stand-in for the kotlinx.android.synthetic view properties of layout layout_state_error: each is a findViewById. */
package kotlinx.android.synthetic.main.layout_state_error.view

import android.view.View
import android.widget.TextView
import cn.dravadex.app.R

val View.mTvMsg: TextView get() = findViewById<TextView>(R.id.mTvMsg)!!
