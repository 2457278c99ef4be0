// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult: a notification the user opened.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
