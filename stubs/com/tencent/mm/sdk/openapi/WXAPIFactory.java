// Stand-in for WeChat's WXAPIFactory (com.tencent.mm.sdk.openapi): every request is accepted (sendReq returns
// true) and nothing else happens; a WeChat sign-in request therefore never comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return true;
			}
		};
	}
}
