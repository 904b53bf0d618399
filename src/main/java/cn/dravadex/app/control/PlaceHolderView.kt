/*
 * An overlay that shows exactly one of a loading, empty or error view, or hides itself when the
 * content is ready. The three state views are inflated once and reused. setViewState removes
 * whatever is attached and adds the view for the new state, so at most one state view is a child
 * at any time. The overlay starts in LOADING with the loading view already attached. Only the
 * two-argument constructor runs init, so state views exist only when the view is built with
 * attributes.
 */
package cn.dravadex.app.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.dravadex.app.R

import com.kotlin.base.ext.setVisible

import kotlinx.android.synthetic.main.layout_state_error.view.*

class PlaceHolderView:RelativeLayout{

    enum class State{
        LOADING,
        ERROR,
        EMPTY,
        CONTENT
    }

    private var defaultTitle:String?=""
    private var defaultLayout=R.layout.layout_state_loading
    private var defaulPic:Int=0

    private var loadingView:View?=null
    private var emptyView:View?=null
    private var errorView:View?=null
    private var root:RelativeLayout?=null
    // This starts as LOADING to match the view initView attaches, so a first setViewState(LOADING)
    // changes nothing.
    private var currentState=State.LOADING
    private var mContext:Context?=null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext=context
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        var typedArray=context.obtainStyledAttributes(attrs, R.styleable.PlaceHolderStyle)
        defaultTitle=typedArray.getString(R.styleable.PlaceHolderStyle_placeholderTitle)
        defaulPic=typedArray.getInt(R.styleable.PlaceHolderStyle_placeholderPic,0)
        defaultLayout=typedArray.getInt(R.styleable.PlaceHolderStyle_placeholderLayout,0)
        typedArray.recycle()

        // The state views are inflated with no parent, so setViewState can attach them with
        // explicit match-parent params.
        loadingView= LayoutInflater.from(mContext).inflate(R.layout.layout_state_loading,null)
        emptyView= LayoutInflater.from(mContext).inflate(R.layout.layout_state_empty,null)
        errorView= LayoutInflater.from(mContext).inflate(R.layout.layout_state_error,null)
        initView()
    }

    private fun initView() {
        // Inflating with this as parent returns this view itself, so root is the overlay, and
        // removeAllViews clears every child it has.
        root=LayoutInflater.from(mContext).inflate(R.layout.layout_placeholder,this) as RelativeLayout
        root?.addView(loadingView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setViewState(state: PlaceHolderView.State,code:Int=0,result:String=resources.getString(R.string.get_data_fail)){
        // Repeating the current state returns at once, leaving the attached view and the error
        // message unchanged.
        if(currentState!=state){
            currentState=state
            // The old view is detached before the new one is added, because a view can be added
            // only while it has no parent.
            root?.removeAllViews()
            when(state){
                State.LOADING->{
                    setVisible(true)
                    root?.addView(loadingView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
                }
                State.CONTENT->{
                    // CONTENT attaches nothing; it only hides the overlay so the content beneath
                    // shows.
                    setVisible(false)
                }
                State.EMPTY->{
                    setVisible(true)
                    root?.addView(emptyView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
                }
                State.ERROR->{
                    setVisible(true)
                    // The message is written before the view is attached, so the error view
                    // appears already showing result, or the default fetch-failure text.
                    errorView?.let {
                        val mTvMsg=it.mTvMsg
                        mTvMsg?.let {
                            it.text=result
                        }
                    }
                    root?.addView(errorView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }
}
