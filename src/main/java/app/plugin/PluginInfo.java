/*
 * Describes one plugin's metadata and converts it to and from JSON. The string constructor parses
 * a JSON text and toString writes one. toString writes the entry map under "enterlist" in object
 * form, which is the form the constructor tries first. getVersionNumber turns the version string
 * into a number for comparison, and getEnter picks an entry class by key, with mainClass as the
 * default. FileEntry pairs a file name with a digest string that loaders check against files on
 * disk.
 */
package app.plugin;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo implements Serializable {

    public String name = "";            //插件名称
    public String cfgName = "";         //完整的插件名称 plugin_tts

    public String minVersion = "";
    public String maxVersion = "";
    public String version = "";
    public String mainClass = "";
    public String otherInfo = "";
    public ArrayList<String> packageNames = new ArrayList<>(); //想要加载过来的包名

    //文件列表，会对所有的文件进行校验
    public ArrayList<FileEntry> fileList = new ArrayList<>();

    /**
     * Maps entry keys to class names; stays null when the JSON holds none of the three accepted
     * forms.
     */
    public ArrayMap<String, String> enterList;

    public HashMap<String, Double> scores = null;

    public static class FileEntry implements Serializable {
        public String fileName = "";
        public String fileMD5 = "";
    }

    public PluginInfo() {
    }

    public Double getVersionNumber() {
        // The version is parsed as a double: "2.5" gives 2.5, while empty or non-numeric text
        // gives 0.
        Double versionNumber = 0d;
        if (!TextUtils.isEmpty(this.version)) {
            try {
                versionNumber = Double.valueOf(this.version);
            } catch (Throwable e) {

            }
        }
        return versionNumber;
    }

    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    public String getEnter(String key) {
        // An empty key or an absent map falls back to mainClass, but a key missing from the map
        // returns null, not mainClass.
        if (TextUtils.isEmpty(key) || enterList == null) {
            return mainClass;
        }
        return enterList.get(key);
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            result.put("cfgName", cfgName);
            result.put("minVersion", minVersion);
            result.put("maxVersion", maxVersion);
            result.put("version", version);
            result.put("mainClass", mainClass);
            result.put("otherInfo", otherInfo);
            // Empty lists and maps are left out of the JSON, so the constructor rebuilds them as
            // empty lists or a null map.
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray jr = new JSONArray();
                for (String str : packageNames) {
                    jr.put(str);
                }
                result.put("packageNames", jr);
            }
            if (fileList != null && fileList.size() > 0) {
                JSONArray jsArray = new JSONArray();
                for (FileEntry entry : fileList) {
                    JSONObject temp = new JSONObject();
                    temp.put("fileName", entry.fileName);
                    temp.put("fileMD5", entry.fileMD5);
                    jsArray.put(temp);
                }
                result.put("fileList", jsArray);
            }
            if (enterList != null && enterList.size() > 0) {
                JSONObject jb = new JSONObject();
                for (String key : enterList.keySet()) {
                    jb.put(key, enterList.get(key));
                }
                result.put("enterlist", jb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public PluginInfo(String content) {
        JSONObject json;
        try {
            // optString gives an empty string for a missing key, so absent fields become "" rather
            // than null.
            json = new JSONObject(content);
            name = json.optString("name");
            cfgName = json.optString("cfgName");
            minVersion = json.optString("minVersion");
            maxVersion = json.optString("maxVersion");
            version = json.optString("version");
            mainClass = json.optString("mainClass");
            otherInfo = json.optString("otherInfo");

            JSONArray jr = json.optJSONArray("packageNames");
            if (jr != null) {
                int count = jr.length();
                for (int i = 0; i < count; i++) {
                    String packageName = jr.optString(i);
                    // Empty package names are skipped.
                    if (!TextUtils.isEmpty(packageName)) {
                        packageNames.add(packageName);
                    }
                }
            }
            JSONArray jsArray = json.optJSONArray("fileList");
            if (jsArray != null) {
                int count = jsArray.length();
                for (int i = 0; i < count; i++) {
                    FileEntry temp = new FileEntry();
                    // getJSONObject throws when an element is not an object, which ends parsing in
                    // the catch below and leaves enterList null.
                    if (jsArray.getJSONObject(i) != null) {
                        temp.fileName = jsArray.getJSONObject(i).optString("fileName", "");
                        temp.fileMD5 = jsArray.getJSONObject(i).optString("fileMD5", "");
                        fileList.add(temp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips all entry-map parsing; fields already read keep their values.
            return;
        }

        try {
            // This is the object form that toString writes: each key maps straight to its class
            // name.
            JSONObject jb = json.optJSONObject("enterlist");
            if (jb != null) {
                enterList = new ArrayMap<String, String>();
                Iterator<String> iter = jb.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    enterList.put(key, jb.optString(key));
                }
            }
        } catch (Exception e) {

        }

        try {
            // The array forms are tried only when the object form gave nothing, first "enterlist"
            // and then "mEnterList", each a list of objects holding key and value.
            if (enterList == null || enterList.size() == 0) {
                JSONArray jr = json.optJSONArray("enterlist");
                if (jr != null) {
                    int count = jr.length();
                    enterList = new ArrayMap<String, String>();
                    for (int i = 0; i < count; i++) {
                        JSONObject jb = jr.getJSONObject(i);
                        // A missing key or value throws, which ends the loop with earlier pairs
                        // kept and skips the mEnterList fallback.
                        String key = jb.getString("key");
                        String value = jb.getString("value");
                        enterList.put(key, value);
                    }
                }
            }
            if (enterList == null || enterList.size() == 0) {
                JSONArray jr = json.optJSONArray("mEnterList");
                if (jr != null) {
                    int count = jr.length();
                    enterList = new ArrayMap<String, String>();
                    for (int i = 0; i < count; i++) {
                        JSONObject jb = jr.getJSONObject(i);
                        String key = jb.getString("key");
                        String value = jb.getString("value");
                        enterList.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
