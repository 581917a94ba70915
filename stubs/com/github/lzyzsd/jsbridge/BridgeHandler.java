/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which the registries here do not
 * serve: a handler of a bridge message, written from this project's callers.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * Takes a message's data; the answer, if any, goes back through function.
     */
    void handler(String data, CallBackFunction function);
}
