package com.dravadex.supplier.archive;

/**
 * Generates elements for unarchiving a homogeneous array.
 */
public interface DecodingFactory<T> {
    /**
     * Creates an object of type T that is suitable for decoding within an
     * array.
     * 
     * @param index the index this object will have in the array being built
     */
    T createInstance(int index);

    /**
     * Get an array large enough to hold the specified number of items of type T.
     */
    T[] createArray(int count);
}
