// Stand-in for the YouTui share template (YouTui is not available from any registry): show()
// hands the share title, text and link to Android's share sheet (ACTION_SEND in a chooser).
package cn.bidaround.youtui_template;

import android.app.Activity;
import android.content.Intent;

import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YtTemplate {
    private final Activity activity;
    private int templateType;
    private boolean hasAct;
    private ShareData shareData;
    private final List<YtShareListener> listeners = new ArrayList<YtShareListener>();
    private final Map<YtPlatform, ShareData> platformData = new HashMap<YtPlatform, ShareData>();

    public YtTemplate(Activity activity, int templateType, boolean hasAct) {
        this.activity = activity;
        this.templateType = templateType;
        this.hasAct = hasAct;
    }

    /** Nothing to set up here. */
    public static void init(Activity activity) {
    }

    /** Nothing to release here. */
    public static void release(Activity activity) {
    }

    /** The share sheet closes itself; nothing to dismiss. */
    public static void dismiss() {
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public void addListeners(YtShareListener listener) {
        listeners.add(listener);
    }

    /** Content for one platform; kept, but the share sheet uses the main share data. */
    public void addData(YtPlatform platform, ShareData data) {
        platformData.put(platform, data);
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setHasAct(boolean hasAct) {
        this.hasAct = hasAct;
    }

    /** Opens Android's share sheet with the share text and link. */
    public void show() {
        if (shareData == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (shareData.getText() != null) {
            text.append(shareData.getText());
        }
        if (shareData.getTargetUrl() != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(shareData.getTargetUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (shareData.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, shareData.getTitle()));
    }
}
