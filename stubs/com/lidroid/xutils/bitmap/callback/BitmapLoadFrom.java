// Stand-in for xUtils' BitmapLoadFrom (com.lidroid.xutils): where a loaded bitmap came from (here always the network).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
