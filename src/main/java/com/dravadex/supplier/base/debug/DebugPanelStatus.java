/*
 * Mutable holder for one flag telling whether the debug panel should be shown, set in the
 * constructor and changeable through a setter.
 */
package com.dravadex.supplier.base.debug;

public class DebugPanelStatus {

	boolean isShowDebugPanel = false;

	public boolean isShowDebugPanel() {
		return isShowDebugPanel;
	}

	public void setShowDebugPanel(boolean isShowDebugPanel) {
		this.isShowDebugPanel = isShowDebugPanel;
	}

	public DebugPanelStatus(boolean isShowDebugPanel) {
		super();
		this.isShowDebugPanel = isShowDebugPanel;
	}
}
