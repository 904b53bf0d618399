/*
 * The DataService type for mapi requests and responses.
 */
package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.DataService;

public interface MApiService extends DataService<MApiRequest, MApiResponse> {
}
