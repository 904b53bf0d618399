/*
 * Wraps another MApiService and passes each exec, execSync and abort straight through to it,
 * keeping the screen's context beside it.
 */
package com.dravadex.supplier.dataservice.mapi;

import android.content.Context;

import com.dravadex.supplier.dataservice.RequestHandler;

/**
 * The application's mapi service as one screen (context) sees it.
 */
public class ContextMApiService implements MApiService {
    private final Context context;
    private final MApiService service;

    public ContextMApiService(Context context, MApiService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        service.exec(request, handler);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        return service.execSync(request);
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        // When the wrapped service is a DefaultMApiService, the handler given here must be the
        // same object given to exec, because it matches them by identity.
        service.abort(request, handler, mayInterruptIfRunning);
    }
}
