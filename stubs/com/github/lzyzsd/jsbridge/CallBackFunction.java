/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which the registries here do not
 * serve: the answer to a bridge message, written from this project's callers.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
