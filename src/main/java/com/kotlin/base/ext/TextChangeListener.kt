/*
 * Receives an EditText's current text as a String after each change, through
 * addTextChangeListener.
 */
package com.kotlin.base.ext

interface TextChangeListener {
    fun onTextChangedCallBack(text: String)
}
