/*
 * Types implementing this read their own state from an Unarchiver and fail with ArchiveException.
 */
package com.dravadex.supplier.archive;

public interface Decoding {
    void decode(Unarchiver is) throws ArchiveException;

}
