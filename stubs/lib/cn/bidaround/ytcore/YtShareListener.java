// Stand-in for the YouTui share SDK's listener (YouTui is not available from any registry). The
// stand-in hands shares to Android's share sheet, which reports nothing back, so these are not
// called.
package cn.bidaround.ytcore;

import cn.bidaround.ytcore.data.YtPlatform;

public interface YtShareListener {
    void onSuccess(YtPlatform platform, String message);

    void onPreShare(YtPlatform platform);

    void onError(YtPlatform platform, String message);

    void onCancel(YtPlatform platform);
}
