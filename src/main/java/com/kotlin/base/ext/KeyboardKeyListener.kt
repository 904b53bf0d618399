/*
 * Receives the primary key code that setKeyboardListener forwards from each onKey event of a
 * KeyboardView.
 */
package com.kotlin.base.ext

interface KeyboardKeyListener {
    fun onKeyboardKey(code: Int)
}
