// Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils): passed to BitmapLoadCallBack; callers read nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
