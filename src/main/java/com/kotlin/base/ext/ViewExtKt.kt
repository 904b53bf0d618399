package com.kotlin.base.ext

import android.content.Context
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.dravadex.app.R
import com.dravadex.supplier.util.DensityUtil
import cn.dravadex.app.common.GlideUtils
import java.util.regex.Pattern

/**
 * Shared by every view that uses onClick, so a click on one view within 1000 ms of a click on
 * another is dropped too.
 */
private var lastClickTime: Long = 0

/**
 * 间隔时间
 */
private var elapsedTime: Long = 0

/**
 * 重载点击事件
 * @param listener View.OnClickListener
 */
fun View.onClick(listener: View.OnClickListener): View {
    val wrap = View.OnClickListener {
        if (!isDoubleClick()) {
            listener.onClick(this)
        }
    }
    this.setOnClickListener(wrap)
    return this
}

/**
 * 判断是否是双击事件
 * @return Boolean
 */
fun isDoubleClick(): Boolean {
    val curClickTime = System.currentTimeMillis()
    // The very first call measures from 0, so it is never treated as a double click.
    elapsedTime = curClickTime - lastClickTime
    // Updated even for suppressed clicks: taps 800 ms apart (0, 800, 1600) pass only the first.
    lastClickTime = curClickTime
    return elapsedTime <= 1000
}


/**
 * 简洁的点击事件
 * 已处理过快点击事件
 *
 * @param m () -> Unit
 */
fun View.onClick(m: () -> Unit): View {
    val wrap = View.OnClickListener {
        if (!isDoubleClick()) {
            m()
        }
    }
    this.setOnClickListener(wrap)
    return this
}

/**
 * 设置按键是否可用
 * @receiver Button
 * @param et EditText              编辑器
 * @param m () -> Boolean  可用与不可用的条件（返回一个布尔值）
 */
fun Button.bindEnabled(et: EditText, m: () -> Boolean) {
    et.addTextChangedListener(object: TextWatcherAdapter() {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Evaluated only on text changes, so the button keeps its current state until the
            // first edit.
            isEnabled = m.invoke()
        }
    })
}

/**
 * 设置视图显示与隐藏
 * @receiver View
 * @param visiable Boolean     true 显示 ； false 隐藏
 */
fun View.setVisible(visiable: Boolean) {
    this.visibility = if (visiable) View.VISIBLE else View.GONE
}


/**
 * dp转px
 */
fun Int.dip2px(ctx: Context): Int {
    return dip2px(ctx, this.toFloat())
}

/**
 * dp转px
 */
fun Float.dip2px(ctx: Context): Int {
    return DensityUtil.dip2px(ctx, this)
}

/**
 * dp转px
 */
fun dip2px(context: Context, dpValue: Float): Int {
    // Adding 0.5 rounds to nearest for non-negative values, e.g. density 2.75 × 10 dp = 27.5 + 0.5
    // = 28.
    return (context.resources.displayMetrics.density * dpValue + 0.5f).toInt()
}

/**
 * 判断手机号码是否合法
 * @receiver String
 * @return Boolean
 */
fun String.isMobileNO(): Boolean {
    //用于存储结果
    var b = false
    //如果字符窜不为空 且 字符串是数字  且 该字符串的长度是11
    if (this.isNotBlank() && this.isNumber() && this.length == 11)
        // Any eleven ASCII digits pass; there is no prefix check.
        b = true//修改结果
    return b
}

/**
 *入参是否是数字
 *@receiver String
 *@return Boolean*/
fun String.isNumber(): Boolean {
    // matches() needs the whole string to match, and "*" accepts an empty string.
    val pattern = Pattern.compile("[0-9]*")
    return pattern.matcher(this).matches()
}

/**
 * 去除首尾空白字符
 * @receiver EditText
 * @return String
 */
fun EditText.getTrimmedText(): String {
    return this.text?.toString()?.trim() ?: ""
}


fun EditText.addTextChangeListener(listener: TextChangeListener) {
    this.addTextChangedListener(object: TextWatcherAdapter() {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(charSequence, start, before, count)
            // A null sequence is passed on as the text "null".
            listener.onTextChangedCallBack(charSequence.toString())
        }
    })
}

fun KeyboardView.setKeyboardListener(listener: KeyboardKeyListener) {
    // Replaces any listener already set; only onKey is forwarded.
    // The getter is protected, so the listener is set through its public setter.
    this.setOnKeyboardActionListener(object: KeyboardView.OnKeyboardActionListener {
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            listener.onKeyboardKey(primaryCode)
        }

        override fun onRelease(primaryCode: Int) {

        }

        override fun swipeUp() {

        }

        override fun swipeRight() {

        }

        override fun onPress(primaryCode: Int) {

        }

        override fun swipeLeft() {

        }

        override fun swipeDown() {

        }

        override fun onText(text: CharSequence?) {

        }

    })
}

fun ImageView.loadUrl(request: Any?) {
    // Other types fall through and leave the image unchanged.
    when (request) {
       null -> this.setImageResource(R.drawable.def_bg)
        is String -> GlideUtils.loadImage(this.context, request, this)
        is Int -> this.setImageResource(request)
    }
}

fun String?.trimString(): String {
    return this?.trim() ?: ""
}

/**
 * 控件是否完全不透明
 * @receiver View
 * @return Boolean
 */
fun View.isFullyOpaque(): Boolean {
    return this.alpha == 1.0f
}


/**
 * 控制TextView状态 是否文本之为空
 *
 * 文本为空则隐藏否则显示并设置文本
 * @receiver TextView
 * @param options     要设置文本
 */
fun TextView.setTextState(options: String?) {

    // Whitespace-only text is shown; when hidden, the old text is kept.
    if (options.isNullOrEmpty()) {
        this.setVisible(false)
    }else{
        this.setVisible(true)
        this.text = options
    }

}

fun dp2px(dp: Int, context: Context): Int = dip2px(context, dp.toFloat())

fun ImageView.setImage(url: String?) = loadUrl(url)

/**
 * The same helpers for callers that name them on an object.
 */
object ViewExt {
    fun dp2px(dp: Int, context: Context): Int = dip2px(context, dp.toFloat())

    fun onClick(view: View, m: () -> Unit): View = view.onClick(m)

    fun loadImage(view: ImageView, url: String?) = view.loadUrl(url)
}

/**
 * 加载网络图片，url 为空时显示默认图
 */
fun loadImage(view: ImageView, url: String?) {
    view.loadUrl(url)
}
