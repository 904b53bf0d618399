package com.dravadex.supplier.dataservice.mapi;

/**
 * Debug hooks of the mapi service ("mapi_debug"); release builds register none.
 */
public interface MApiDebugAgent {
}
