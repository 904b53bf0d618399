/*
 * A header bar that inflates its own layout into itself and sets it up from XML attributes:
 * whether the back area shows, the background colour, the title and the right-hand text. The
 * attributes are read into the fields first, because initView reads those fields while it binds
 * the inflated child views. The background colour is applied after inflation, and the attribute
 * array is recycled last. Clicking the back icon or back area finishes the host Activity. The
 * public methods then adjust those same child views at runtime.
 */
package cn.dravadex.app.control

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.dravadex.app.R

import com.kotlin.base.ext.onClick
import com.kotlin.base.ext.setVisible

import kotlinx.android.synthetic.main.layout_header_bar.view.*

class HeaderBar @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null,defStyleAttr: Int=0) : FrameLayout(context, attrs, defStyleAttr) {

    private var isShowBack: Boolean=true
    private var backgroudColor: Int=0
    private var titleText: String? = null
    private var rightText: String? =null

    init {
        val typedArray=context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        isShowBack=typedArray.getBoolean(R.styleable.HeaderBar_isShowBack,true)
        // The red default only fills the field; the background is applied at the line below only
        // when the attribute is present, so otherwise the layout's own background stays.
        backgroudColor=typedArray.getColor(R.styleable.HeaderBar_barBackground,getResources().getColor(R.color.theme_red))
        titleText=typedArray.getString(R.styleable.HeaderBar_titleText)
        rightText=typedArray.getString(R.styleable.HeaderBar_rightText)
        initView()
        // This must come after initView, because mRlContainer exists only once the layout is
        // inflated.
        if(typedArray.hasValue(R.styleable.HeaderBar_barBackground)) mRlContainer.setBackgroundColor(backgroudColor)
        typedArray.recycle()
    }

    private fun initView() {
        inflate(context, R.layout.layout_header_bar,this)
        mRlLeft.visibility=if(isShowBack) View.VISIBLE else View.GONE
        titleText?.let {
            mTitleTv.text=this.titleText
        }
        // The right text view is shown only when a rightText attribute is given; otherwise it
        // keeps the visibility set in the layout.
        rightText?.let {
            mRightTv.text=this.rightText
            mRightTv.visibility=View.VISIBLE
        }
        // Both the icon and its container finish the screen, but only when the context is an
        // Activity; with any other context the click does nothing.
        mLeftIv.onClick {
            context?.let {
                if(it is Activity)
                    it.finish()
            }
        }
        mRlLeft.onClick {
            context?.let {
                if(it is Activity)
                    it.finish()
            }
        }
    }

    fun getLeftView():ImageView{
        return mLeftIv
    }

    fun getRightView():TextView{
        return mRightTv
    }

    fun setBGColor(color:Int){
        mRlContainer.setBackgroundResource(color)
    }

    fun setTitleColor(color:Int){
        mTitleTv.setTextColor(color)
    }

    fun getRightText():String{
        return mRightTv.text.toString()
    }

    // An Int target is used as a drawable resource for the right icon, and a String as the right
    // text. Any other type is ignored and no listener is attached.
    fun setRightView(target: Any, onClickListener: OnClickListener) {
        if(target is Int){
            mRightIv.setImageResource(target)
            mRightIv.setVisible(true)
            mRightIv.onClick(onClickListener)
        }else if(target is String){
            mRightTv.setText(target)
            mRightTv.setVisible(true)
            mRightTv.onClick(onClickListener)
        }
    }

    fun setTitle(title:String){
        mTitleTv?.let { it.text=title }
    }

    // imageTintList needs API 21; res must be a colour state list resource id.
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setBackIconColor(res:Int){
        mLeftIv?.let {
            it.imageTintList=context.resources.getColorStateList(res)
        }
    }

}
