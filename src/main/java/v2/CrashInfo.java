/*
 * Holds one crash report as public string fields filled in by callers, and turns them into a
 * JSONObject through toJson.
 */
package v2;

import org.json.JSONObject;

/**
 * @description 崩溃详情
 */
public class CrashInfo {
    /**
     * 错误信息
     */
    public String errorMsg;

    /**
     * 客户端版本号
     */
    public String clientVersion;

    /**
     * 手机操作系统版本号
     */
    public String systemVersion;

    /**
     * 手机型号
     */
    public String phoneModel;

    /**
     * 其他补充信息
     */
    public String otherMsg;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 客户端版本号 versionName
     */
    public String versionName;

    /**
     * 客户端code版本号 versionCode
     */
    public String versionCode;

    /**
     * 崩溃时间
     */
    public String crashTime;

    /**
     * 崩溃id
     */
    public String crashId;

    /**
     * 手机rom信息
     */
    public String romName;

    /**
     * 客户端来源
     */
    public String clientSource;

    /**
     * 渠道Id
     */
    public String channelId;
    /**
     * 屏幕类型
     */
    public String lcdType;
    /**
     * 屏幕尺寸
     */

    public String screenInsh;

    /**
     * 用户id
     */

    public String userId;

    /**
     * Keys mostly match the field names, but crashId is written under "id". org.json's put removes
     * a key whose value is null, so unset fields are left out of the result. Returns null if
     * building the object throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", crashId);
            json.put("errorMsg", errorMsg);
            json.put("clientVersion", clientVersion);
            json.put("systemVerison", systemVersion);
            json.put("phoneModel", phoneModel);
            json.put("otherMsg", otherMsg);
            json.put("packageName", packageName);
            json.put("versionName", versionName);
            json.put("versionCode", versionCode);
            json.put("crashTime", crashTime);
            json.put("romName", romName);
            json.put("otherMsg", otherMsg);
            json.put("clientSource", clientSource);
            json.put("channelId", channelId);
            json.put("lcdType", lcdType);
            json.put("screenInsh", screenInsh);
            json.put("userId", userId);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
