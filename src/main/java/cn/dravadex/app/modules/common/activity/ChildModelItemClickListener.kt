/*
 * Implements the child-model item-click callback with a handler that does nothing.
 */
package cn.dravadex.app.modules.common.activity

import cn.dravadex.app.ui.adapter.cartype.CarChildModelAdapter

class ChildModelItemClickListener : CarChildModelAdapter.onItemClick {
    override fun ItemClick(position: Int) {
    }
}
