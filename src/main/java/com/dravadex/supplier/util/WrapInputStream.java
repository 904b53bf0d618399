package com.dravadex.supplier.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream whose bytes come from the stream that wrappedInputStream() makes, on first use.
 */
public abstract class WrapInputStream extends InputStream {
	private InputStream wrapped;

	protected abstract InputStream wrappedInputStream() throws IOException;

	private InputStream in() throws IOException {
		if (wrapped == null) {
			wrapped = wrappedInputStream();
		}
		return wrapped;
	}

	@Override
	public int read() throws IOException {
		return in().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in().read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		return in().skip(n);
	}

	@Override
	public int available() throws IOException {
		return in().available();
	}

	@Override
	public void close() throws IOException {
		if (wrapped != null) {
			wrapped.close();
		}
	}

	/**
	 * False also when the wrapped stream cannot be made.
	 */
	@Override
	public boolean markSupported() {
		try {
			return in().markSupported();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public synchronized void mark(int readlimit) {
		try {
			in().mark(readlimit);
		} catch (IOException e) {
			// no stream, nothing to mark; reset will report the failure
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		in().reset();
	}
}
