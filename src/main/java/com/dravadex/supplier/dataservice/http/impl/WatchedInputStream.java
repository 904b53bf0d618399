package com.dravadex.supplier.dataservice.http.impl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most blockSize bytes at a time and tells the listener how many bytes each read passed on,
 * so uploads can report progress.
 */
public class WatchedInputStream extends FilterInputStream {
    public interface Listener {
        void notify(int sent);
    }

    private final int blockSize;
    private Listener listener;

    public WatchedInputStream(InputStream in, int blockSize) {
        super(in);
        this.blockSize = blockSize;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, Math.min(len, blockSize));
        if (n > 0 && listener != null) {
            listener.notify(n);
        }
        return n;
    }
}
