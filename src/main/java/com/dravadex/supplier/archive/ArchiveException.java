package com.dravadex.supplier.archive;

/**
 * Exception class to be used with archivable objects in case of malformed data
 * during decoding.
 */
public class ArchiveException extends Exception {
	/**
	 * Fixed serial id keeps serialized instances compatible across class changes.
	 */
	private static final long serialVersionUID = 1487813400896347945L;

	/**
     * Construct an exception with the specified message.
     */
    public ArchiveException(String msg) {
        super(msg);
    }
}
