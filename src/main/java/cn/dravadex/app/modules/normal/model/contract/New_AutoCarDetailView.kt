/*
 * Pairs a presenter that fetches car details from a URL and ordered parameters with result
 * callbacks.
 */
package cn.dravadex.app.modules.normal.model.contract

import java.util.LinkedHashMap

interface New_AutoCarDetailView {
    interface Presenter {
        fun getCarDetailInfo(url: String, params: LinkedHashMap<String, String>)
    }

    interface View {
        fun getCarDetailInfoSuccess(msg: String)
        fun getCarDetailInfoFail(msg: String?)
    }
}
