/*
 * Provides a sticky-decoration group-click listener that ignores every group click.
 */
package cn.dravadex.app.modules.common.activity

import cn.dravadex.app.common.StickDecoration.BaseDecoration

object AutoBrandGroupClickStub : BaseDecoration.OnGroupClickListener {
    override fun onClick(position: Int, id: Int) {}
}
