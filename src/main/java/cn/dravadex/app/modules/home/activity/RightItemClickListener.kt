/*
 * Routes a tap on a right-hand category row to the next screen. Rows flagged isAddJump open their
 * href through UIHelper.onUriAction. Otherwise, when a current auto model exists, the product list
 * opens directly. Without a model, tire categories need a width, flat and rim, taken from the
 * session's stored "width-flat-rim" string or asked for through a dialog kept on the activity.
 * Other categories open directly unless they need a car, in which case the user is sent to model
 * registration.
 */
package cn.dravadex.app.modules.home.activity

import cn.dravadex.app.common.AppSession
import cn.dravadex.app.common.StringUtils
import cn.dravadex.app.common.UIHelper
import cn.dravadex.app.control.ChooseTireParamtersDialog
import cn.dravadex.app.ui.adapter.category.CategoryRightAdapter

class RightItemClickListener(private val activity: New_CategoryActivity) : CategoryRightAdapter.onItemClick {

    // Category id the cached tire dialog was built for.
    private var tireDialogCategoryId: Any? = null

    override fun RightItemClick(position: Int) {

        // A null entry in the adapter list makes the tap do nothing.
        if (activity.rightAdapter.list[position] != null) {
            val navCategoryEntity = activity.rightAdapter.list[position]!!
            //判断是否是特定的跳转页，如果是，则需要跳转
            if (navCategoryEntity.isAddJump) {
                UIHelper.onUriAction(navCategoryEntity.isHref, navCategoryEntity.navCategoryName, activity.app, activity.mContext)
            } else {
                val id = navCategoryEntity.navCategoryId
                val name = navCategoryEntity.navCategoryName
                // When a current auto model exists, the tire and car checks are skipped and the
                // product list opens without tire values.
                val isRefreshCurrentAuto = AppSession.getInstance().getCurrentAutoModel(activity.mContext).hasAutoModel()
                if (!isRefreshCurrentAuto) {
                    if (navCategoryEntity.isTire) {
                        //判断用户是否输入过轮胎参数
                        if (StringUtils.isEmpty(AppSession.getInstance().getTireInfo(activity.mContext))) {
                            // The dialog is kept on the activity and rebuilt when the category changes.
                            if (activity.tireDialog == null || tireDialogCategoryId != id) {
                                // Recording the id lets a later tap on the same category reuse the
                                // existing dialog instead of building a new one.
                                tireDialogCategoryId = id
                                activity.tireDialog = ChooseTireParamtersDialog(activity.mContext,
                                        object : ChooseTireParamtersDialog.ChooseTireInfoListener {
                                            // The listener captures this tap's id and name, and
                                            // saves the values in the hyphenated form that the
                                            // stored-info branch splits apart.
                                            override fun ChooseTireInfo(width: String, flat: String, rim: String) {
                                                activity.tireWidth = width
                                                activity.tireFlat = flat
                                                activity.tireRim = rim
                                                AppSession.getInstance().setTireInfo(activity.mContext, "$width-$flat-$rim")
                                                UIHelper.showMartProduct(activity, id, name, width, flat, rim, true)
                                            }
                                        })
                            }
                            activity.tireDialog?.GetTireInfoAndShow()
                        } else {
                            // This assumes three hyphen-separated parts, as written by the dialog
                            // listener; for example, "205-55-16" gives width 205, flat 55 and rim
                            // 16.
                            val tempinfo = AppSession.getInstance().getTireInfo(activity.mContext)
                                    .split("-".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            activity.tireWidth = tempinfo[0]
                            activity.tireFlat = tempinfo[1]
                            activity.tireRim = tempinfo[2]
                            UIHelper.showMartProduct(activity,  id, name, activity.tireWidth, activity.tireFlat, activity.tireRim, true)
                        }
                    } else {
                        if (!navCategoryEntity.isNeedCar) {
                            UIHelper.showMartProduct(activity, id, name, "", "", "", false)
                        } else {
                            //需要车型
                            activity.showToast("您还未选中车型！")
                            // The category id and name are passed along so registration can
                            // continue to the same category.
                            UIHelper.showAutoModelRegister(activity, id, name)
                        }
                    }
                } else {
                    UIHelper.showMartProduct(activity, id, name, "", "", "", false)
                }
            }
        }
    }
}
