/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), a sign-in service that cannot be had here: a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
