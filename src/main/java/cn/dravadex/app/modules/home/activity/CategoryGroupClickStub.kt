package cn.dravadex.app.modules.home.activity

import cn.dravadex.app.common.StickDecoration.BaseDecoration

/**
 * Clicks on category group headers are taken and have no effect.
 */
object CategoryGroupClickStub : BaseDecoration.OnGroupClickListener {
    override fun onClick(position: Int, id: Int) {}
}
