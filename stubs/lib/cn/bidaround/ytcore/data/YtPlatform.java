// Stand-in for the YouTui share SDK's platform list (YouTui is not available from any registry):
// only the platform the app names.
package cn.bidaround.ytcore.data;

public enum YtPlatform {
    PLATFORM_SHORTMESSAGE("短信");

    private final String name;

    YtPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
