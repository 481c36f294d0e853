package com.lorletec.tv.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Messages of the SDK's own to the phone: {"type":type,"data":{...}}.
 */
public class PostDataHandleUtil {
    private static final String CHANNEL_INFO = "channel_info";
    private static final String PAY = "pay";

    /**
     * A JSONException is only logged, so the text may lack fields. Example: ("pay", {orderId=o1})
     * gives {"type":"pay","data":{"orderId":"o1"}}.
     */
    public static String createData(String type, Map<String, Object> param) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("data", new JSONObject(param));
        } catch (JSONException e) {
            DWBLOG.e("createData:" + e.getMessage());
        }
        return data.toString();
    }

    /**
     * True for one of the SDK's own messages, which the game does not get.
     */
    public static boolean handleMsg(String data) {
        try {
            // Text that is not JSON is the game's own, so it goes through.
            JSONObject msg = new JSONObject(data);
            String type = msg.optString("type");
            // Only channel_info or pay with an object under "data" is kept back;
            // {"type":"pay","data":{}} counts.
            return msg.optJSONObject("data") != null && (CHANNEL_INFO.equals(type) || PAY.equals(type));
        } catch (JSONException e) {
            return false;
        }
    }
}
