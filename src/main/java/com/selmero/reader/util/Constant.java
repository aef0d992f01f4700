/*
 * Shared constants: integer codes for book formats, the cover size, intent extra names and string
 * keys, plus one mutable static field, mCurrBg.
 */
package com.selmero.reader.util;

public class Constant {
    /**
     * It is static and not final, so one value is shared across the process and any code may
     * change it; it starts at 0.
     */
    public static int mCurrBg = 0;
    /**
     * The format codes run from 1 to 29 with no gaps or duplicates, and -1 marks an unknown
     * format; 0 is not used.
     */
    public final static int BOOKTYPE_UNKNOWN = -1;
    public final static int BOOKTYPE_TXT = 1;
    public final static int BOOKTYPE_UMD = 2;
    public final static int BOOKTYPE_CHM = 3;
    public final static int BOOKTYPE_HTM = 4;
    public final static int BOOKTYPE_OEB = 5;
    public final static int BOOKTYPE_IMG = 6;
    public final static int BOOKTYPE_PDB = 7;
    public final static int BOOKTYPE_EBK2 = 8;
    public final static int BOOKTYPE_EBK3_F = 9;
    public final static int BOOKTYPE_EBK3_O = 10;
    public final static int BOOKTYPE_NONE = 11;
    public final static int BOOKTYPE_PDF = 12;
    public final static int BOOKTYPE_NET = 13;// 网络小说

    public final static int BOOKTYPE_OFFICE_DOC = 14;
    public final static int BOOKTYPE_OFFICE_DOCX = 15;
    public final static int BOOKTYPE_OFFICE_WPS = 16;
    public final static int BOOKTYPE_OFFICE_XLS = 17;

    public final static int BOOKTYPE_OFFICE_XLSX = 18;

    public final static int BOOKTYPE_OFFICE_ET = 19;
    public final static int BOOKTYPE_OFFICE_PPT = 20;
    public final static int BOOKTYPE_OFFICE_PPTX = 21;
    public final static int BOOKTYPE_OFFICE_DPS = 22;

    public final static int BOOKTYPE_OPUB = 23;
    public final static int BOOKTYPE_SERIALIZED_EPUB = 24;// 序列化的epub
    public final static int BOOKTYPE_MOBI = 25;

    public final static int BOOKTYPE_VOICE = 26;// 声音

    public final static int BOOKTYPE_ALBUM = 27;// 图片专辑

    public final static int BOOKTYPE_CARTOON = 28;// 漫画

    public final static int BOOKTYPE_VIDEO = 29;// 视频.

    // 书籍封面尺寸
    public final static int COVER_WID = 106;
    public final static int COVER_HEI = 96;

    public final static String OPEN_INFO = "OPEN_INFO";// 用于打开书时,页面需要切换的参数.

    public static final int DEFAULT_COLOR_MARK = 0;

    public static final String KEY_WLAN_MAC = "wlan_mac_address";
    public static final String KEY_STATUS_BAR_TYPE = "KEY_STATUS_BAR_TYPE";
    public static final String INTENT_EXTRAS_STARTSHELF = "startShelf";// 返回到书架.
    public static class Action{

    }

    public static final String SERVER_TIME = "server_time";
    public static final String SERVER_TIME_ELAPSED = "server_time_elapsed";
    public static final String URL = "url";

    public static final float NIGHT_PERCENT_DIM = 0.6f;// 夜间模式亮度.
    public static final String PLUGIN_ID = "pluginId";
    public static final String PLUGIN_ACTION_SUCCESS = "actionSuccess";
    public static final String PLUGIN_VERSION = "pluginVersion";

    /**
     * A key's value can differ from its constant's name (KEY_EXIT_HOME_KEY holds sp_home_key), so
     * search by the exact string when tracing a key.
     */
    public static final String KEY_NOCKET_MESSAGE_ID_HISTORY = "key_nocket_messid_history";

    public static final String KEY_EXIT_HOME_KEY = "sp_home_key";
    public static final String KEY_DNS_CONFIG = "dns_config";
    public static final String KEY_NOCKET_HEART_BEAT_PERIOD = "key_nocket_heart_beat_period";
    public static final String KEY_NOCKET_SOCKET_TOKEN = "key_nocket_socket_token";
    public static final String KEY_IDEA_SWITCH = "key_idea_switch";
    public static final String KEY_LAUNCH_INTERVAL = "APP_LAUNCH_INTERVAL";
    /**
     * A fixed string constant; nothing in this class reads or interprets it.
     */
    public static final String DESRAS = "aaaaaaaaaaa+CVBqmb2PYwAgUc+ag8XP20Egkhak5DwsgkDokYTpERPGgd4uteuSawHncE6YoKaLUfijr3irL7/yKXCT8YjtEFWqk2u68BbTZQYmP/gpEQrNTwdrCG3di7Kr4a8SDaSjP1ylFb8qDpMeuPPWQnW2N8GKR2QYOcKYWMZuKq0wIDAQAB";
}
