/*
 * Base for log sinks: subclasses implement e and i, while open and close do nothing by default.
 */
package com.dravadex.supplier.log;

abstract public class Appender {

    public void close() {
    }

    abstract public void e(int level, String tag, String msg);

    public void open() {
    }

    abstract public void i(int level, String tag, String msg);
}
