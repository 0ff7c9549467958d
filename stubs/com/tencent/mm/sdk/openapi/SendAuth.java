// Stand-in for WeChat's SendAuth (com.tencent.mm.sdk.openapi): a WeChat sign-in request.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
