// Stand-in for WeChat's IWXAPI (com.tencent.mm.sdk.openapi): the WeChat app's entry point.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
