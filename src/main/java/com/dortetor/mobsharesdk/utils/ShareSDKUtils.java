/*
 * A single static helper turns a map into JSON text with four-space indents and the given prefix
 * on every line.
 */
package com.dortetor.mobsharesdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ShareSDKUtils {

    /**
     * 把平台返回的用户资料格式化成缩进的 JSON 文本；每行以 sepStr 开头，嵌套的 Map、List 逐层缩进。
     */
    public static String format(String sepStr, HashMap<String, Object> map) {
        try {
            return sepStr + new JSONObject(map).toString(4).replace("\n", "\n" + sepStr);
        } catch (JSONException e) {
            // On a JSONException, the map's plain toString follows the prefix instead.
            return sepStr + map;
        }
    }
}
