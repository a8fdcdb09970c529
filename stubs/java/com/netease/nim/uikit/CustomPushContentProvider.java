// Stand-in for the NIM UIKit's CustomPushContentProvider: gives the push text and payload of each
// message the chat screen sends.
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
