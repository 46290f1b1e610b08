// Stand-in for the Facebook SDK's AccessTokenTracker. The only caller ignores changes, so it is
// never notified.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);
}
