/* Stand-in for ShareSDK (see Platform): platforms by name. */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
