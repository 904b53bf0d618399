/* Stand-in for Baidu Frontia push: it never binds, so push never works and no message arrives. */
package com.baidu.frontia.api;

public class FrontiaPush {

    public void start() {
    }

    public void stop() {
    }

    public void resume() {
    }

    public boolean isPushWorking() {
        return false;
    }
}
