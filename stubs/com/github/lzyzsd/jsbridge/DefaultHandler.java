/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which the registries here do not
 * serve: the handler of the page's messages that name no handler.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /**
     * Takes the message and answers it with nothing, so the page's callback still runs.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        // Answers with an empty string and does not check function for null, unlike JsBridge,
        // which answers "DefaultHandler response data" only when function is not null.
        function.onCallBack("");
    }
}
