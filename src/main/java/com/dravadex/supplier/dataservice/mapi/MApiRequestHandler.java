/*
 * The handler type that mapi requests report to.
 */
package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.RequestHandler;

public interface MApiRequestHandler extends RequestHandler<MApiRequest, MApiResponse> {
}
