/*
 * Adapts an OkHttp callback to ComCallBack: transport errors report code 0, and non-2xx responses
 * report their status code and body.
 */
package cn.dravadex.app.modules.common.activity

import cn.dravadex.app.common.ComCallBack
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class GetResultCallback(private val back: ComCallBack) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        back.onFail(0, e.toString())
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // The body is read before the status check, so failures also carry it, and a missing body
        // becomes an empty string.
        val body = response.body()?.string() ?: ""
        if (!response.isSuccessful) {
            back.onFail(response.code(), body)
            return
        }
        back.onSuccess(body)
    }
}
