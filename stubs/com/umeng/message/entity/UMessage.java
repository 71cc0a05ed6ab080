/* Stand-in for the push service's message (see PushAgent): only the fields the app reads. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
