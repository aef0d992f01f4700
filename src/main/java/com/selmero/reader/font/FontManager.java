/*
 * Keeps an in-memory list of reader fonts, guarded by a shared lock, and downloads single font
 * files on demand. requestTypeface clears the list and asks for the remote font list. The result,
 * or null on error, goes to syncLocalType, which merges it with a JSON cache file by version and
 * rewrites the cache only when something changed. getTypeface and both downloadTypeface overloads
 * find or fetch a font file, mark its entry with state 1 and report through an OnProgressListener.
 * resetTypefaces must run before any merge or download completion, because those use
 * readerTypefaces without a null check.
 */
package com.selmero.reader.font;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.fetcher.Font;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.OnProgressListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

import app.download2.FileData;

public class FontManager {
    /**
     * Suffix added to the font directory path to name the JSON cache of the font list.
     */
    static String fontInfo = ".font_info";
    static Typeface iconTypeface;
    static Typeface numTypeface;
    static String otf = ".otf";
    /**
     * Shared listener used only by the two-argument downloadTypeface, and set through
     * setDownloadProgressListener.
     */
    private static OnProgressListener<TypefaceInfo> progressListener;
    /**
     * Zero-length array used only as the monitor that guards readerTypefaces.
     */
    static final byte[] lock = new byte[0];


    /**
     * Returns the live list field itself, so callers that change or iterate it later are outside
     * the lock.
     */
    public static List<TypefaceInfo> getReaderTypefaces() {
        synchronized (lock) {
            return readerTypefaces;
        }
    }

    /**
     * Stays null until resetTypefaces first runs.
     */
    static List<TypefaceInfo> readerTypefaces;

    /**
     * Matches by exact name and reports (0,0,-1,null) when the list is not loaded or the name is
     * absent. Any state other than 0 reports (100,0,100,info) without touching the disk; state 0
     * starts a download with the given listener.
     */
    public static void getTypeface(String name, OnProgressListener<TypefaceInfo> listener) {
        if (listener == null)
            throw new NullPointerException("listener==null");
        if (readerTypefaces == null) {
            listener.progress(0, 0, -1, null);
            return;
        }
        TypefaceInfo readerTypeface = null;
        synchronized (lock) {
            for (TypefaceInfo typefaceInfo : readerTypefaces) {
                if (typefaceInfo.getName().equals(name)) {
                    readerTypeface = typefaceInfo;
                    break;
                }
            }
        }
        if (readerTypeface == null) {
            listener.progress(0, 0, -1, null);
            return;
        }
        // state 0: not downloaded yet
        if (readerTypeface.getState() == 0) {
            downloadTypeface(true, readerTypeface, listener);
        } else {
            listener.progress(100, 0, 100, readerTypeface);
        }
    }

    /**
     * Created once on first call; if createFromAsset throws, the exception reaches the caller and
     * the field stays null, so the next call tries again.
     */
    public static Typeface getIconTypeface(Resources resources) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(resources.getAssets(), "icon/iconfont.ttf");
        }
        return iconTypeface;
    }

    public static Typeface getNumTypeface(Resources resources) {
        if (numTypeface == null) {
            try {
                // On failure the exception is swallowed, null is returned, and a later call
                // retries.
                numTypeface = Typeface.createFromAsset(resources.getAssets(), "D-DIN-Bold.ttf");
            } catch (Exception e) {
            }
        }
        return numTypeface;
    }

    /**
     * With openListener true, a shared listener must already be registered; otherwise the shared
     * listener is notified only if one happens to be set.
     */
    public static void downloadTypeface(boolean openListener, TypefaceInfo typefaceInfo) {
        if (openListener && progressListener == null)
            throw new NullPointerException("请先调用setDownloadProgressListener()设置监听,不使用的时候，记得传null");
        // state 1: already downloaded
        if (typefaceInfo.getState() == 1) {
            if (progressListener != null)
                progressListener.progress(100, 0, 100, typefaceInfo);
            return;
        }
        // A file already on disk whose entry still has state 0 is promoted without any network
        // request. States other than 0 and 1 always go on to download.
        if (typefaceInfo.getState() == 0 && FileUtil.isExist(getLocalTypefacePath(typefaceInfo))) {
            downLoadTypefaceEnd(typefaceInfo);
            if (progressListener != null)
                progressListener.progress(100, 0, 100, typefaceInfo);
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        // Status 7 means the download finished, 0 means it failed, and 8 means progress. Clearing
        // the callback on 7 and 0 stops any further events for this handler.
        httpHandler.setOnHttpCallback((handler, status, data) -> {
            // 7: download finished
            if (status == 7) {
                downLoadTypefaceEnd(typefaceInfo);
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        if (progressListener != null)
                            progressListener.progress(100f, 0f, 100f, typefaceInfo);
                    });
                handler.setOnHttpCallback(null);
                return;
            }
            // 0: download failed
            if (status == 0) {
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        if (progressListener != null)
                            progressListener.progress(0f, 0f, 0f, typefaceInfo);
                    });
                handler.setOnHttpCallback(null);
                return;
            }
            // 8: progress update
            if (status == 8 && data instanceof FileData) {
                FileData byteCount = (FileData) data;
                // Example: 512 of 2048 bytes written gives 0.25 × 100 = 25. With fileSize 0, 0/0
                // is NaN and casts to 0, while a positive length over 0 is Infinity and casts to
                // Integer.MAX_VALUE.
                final int progress = (int) (((double) byteCount.fileWriteLength / (double) byteCount.fileSize) * 100);
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        if (progressListener != null)
                            progressListener.progress(progress, 0, 100, typefaceInfo);
                    });
            }
        });
        httpHandler.sendRequestForFile(typefaceInfo.getUrl(), getLocalTypefacePath(typefaceInfo));
    }

    /**
     * Same flow as the shared-listener overload, but reports to the listener passed in. When
     * openListener is false, nothing is reported at all.
     */
    public static void downloadTypeface(boolean openListener, TypefaceInfo typefaceInfo, OnProgressListener<TypefaceInfo> listener) {
        if (openListener && listener == null)
            throw new NullPointerException("请先调用setDownloadProgressListener()设置监听,不使用的时候，记得传null");
        if (typefaceInfo.getState() == 1) {
            if (openListener)
                listener.progress(100, 0, 100, typefaceInfo);
            return;
        }
        if (typefaceInfo.getState() == 0 && FileUtil.isExist(getLocalTypefacePath(typefaceInfo))) {
            downLoadTypefaceEnd(typefaceInfo);
            if (openListener)
                listener.progress(100, 0, 100, typefaceInfo);
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.setOnHttpCallback((handler, status, data) -> {
            if (status == 7) {
                downLoadTypefaceEnd(typefaceInfo);
                if (openListener)
                    PluginRely.runOnUiThread(() -> {
                        listener.progress(100f, 0f, 100f, typefaceInfo);
                    });
                handler.setOnHttpCallback(null);
                return;
            }
            if (status == 0) {
                if (openListener)
                    PluginRely.runOnUiThread(() -> {
                        listener.progress(0f, 0f, 0f, typefaceInfo);
                    });
                handler.setOnHttpCallback(null);
                return;
            }
            if (status == 8 && data instanceof FileData) {
                FileData byteCount = (FileData) data;
                final int progress = (int) (((double) byteCount.fileWriteLength / (double) byteCount.fileSize) * 100);
                if (openListener)
                    PluginRely.runOnUiThread(() -> {
                        listener.progress(progress, 0, 100, typefaceInfo);
                    });
            }
        });
        httpHandler.sendRequestForFile(typefaceInfo.getUrl(), getLocalTypefacePath(typefaceInfo));
    }

    /**
     * remove uses equals, so a matching entry is moved to the end of the list with state 1. The
     * whole list is then written to the cache outside the lock.
     */
    private static void downLoadTypefaceEnd(TypefaceInfo typefaceInfo) {
        typefaceInfo.setState(1);
        synchronized (lock) {
            readerTypefaces.remove(typefaceInfo);
            readerTypefaces.add(typefaceInfo);
        }
        writeLocal(readerTypefaces);
    }

    /**
     * Falls back to Typeface.DEFAULT when the file is missing or can't be read, since any
     * Throwable is caught.
     */
    public static Typeface getLocalTypeface(TypefaceInfo info) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(getLocalTypefacePath(info));
        } catch (Throwable throwable) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public static void requestTypeface() {
        // Clearing first matters because addMemoryTypeface appends, so a second request would
        // otherwise duplicate entries.
        resetTypefaces();
        Font.requestFontSync(new Fetcher.OnFetchFinishListener<NetInfo<List<TypefaceInfo>>>() {
            @Override
            public void showView(NetInfo<List<TypefaceInfo>> result, boolean background) {
                syncRemoteTypefaces(result.getData());
            }

            @Override
            public void showError(int errorCode, String msg) {
                // An error passes null, so only the cached list, if any, is loaded.
                syncRemoteTypefaces(null);
            }
        });
    }

    public static void syncRemoteTypefaces(List<TypefaceInfo> data) {
        syncLocalType(data);
    }

    /**
     * Creates the list on the first call; in every case it ends empty.
     */
    public static void resetTypefaces() {
        synchronized (lock) {
            if (readerTypefaces == null)
                readerTypefaces = new ArrayList<>();
            readerTypefaces.clear();
        }
    }

    private static void syncLocalType(List<TypefaceInfo> data) {
        String json = Util.readJson(PathHelper.getFontDirs() + fontInfo);
        // With no cache file, the remote list is loaded and written out as a change. If the remote
        // list is empty too, the in-memory list stays empty.
        if (TextUtils.isEmpty(json)) {
            if (ArrayUtil.isNotEmpty(data)) {
                addMemoryTypeface(true, data);
            }
            return;
        }
        List<TypefaceInfo> typefaceInfos = null;
        try {
            typefaceInfos = JSON.parseArray(json, TypefaceInfo.class);
        } catch (Exception e) {
        }
        // A cache that fails to parse or holds no entries is treated like a missing one.
        if (typefaceInfos == null || typefaceInfos.isEmpty()) {
            if (ArrayUtil.isNotEmpty(data)) {
                addMemoryTypeface(true, data);
            }
            return;
        }
        // With a cached list but no remote data, the cached list is loaded into memory as is.
        if (ArrayUtil.isEmpty(data)) {
            addMemoryTypeface(false, typefaceInfos);
            return;
        }
        boolean isChange = false;
        TypefaceInfo oldTypefaceInfo;
        int index;
        // indexOf relies on TypefaceInfo.equals. Unknown remote entries are appended. A remote
        // entry with a higher version replaces the cached one, deletes the old file and goes to
        // the end, carrying the state it arrived with. Example: cached version 2 and remote
        // version 3 leads to a replacement, while equal or lower remote versions keep the cached
        // entry and its state.
        for (TypefaceInfo typeface : data) {
            index = typefaceInfos.indexOf(typeface);
            if (index < 0) {
                typefaceInfos.add(typeface);
                isChange = true;
            } else {
                oldTypefaceInfo = typefaceInfos.get(index);
                if (oldTypefaceInfo.getVersion() < typeface.getVersion()) {
                    typefaceInfos.remove(index);
                    // Builds the same path getLocalTypefacePath would give for the old entry, so
                    // the outdated file is removed before the new one is fetched.
                    FileUtil.delete(PathHelper.getFontDirs() + oldTypefaceInfo.getName() + "." + FileUtil.getExt(oldTypefaceInfo.getUrl()));
                    typefaceInfos.add(typeface);
                    isChange = true;
                }
            }
        }
        // Cached entries that the remote list no longer has are kept.
        addMemoryTypeface(isChange, typefaceInfos);
    }

    public static String getLocalTypefacePath(TypefaceInfo typefaceInfo) {
        // The file name is the font name, a dot, and the extension FileUtil.getExt takes from the
        // URL.
        return PathHelper.getFontDirs() + typefaceInfo.getName() + "." + FileUtil.getExt(typefaceInfo.getUrl());
    }

    /**
     * Appends rather than replaces, so the list must have been reset first.
     */
    private static void addMemoryTypeface(boolean isChange, List<TypefaceInfo> typefaceInfos) {
        synchronized (lock) {
            readerTypefaces.addAll(typefaceInfos);
            if (isChange) {
                writeLocal(readerTypefaces);
            }
        }
    }

    private static void writeLocal(List<TypefaceInfo> readerTypefaces) {
        // Overwrites the whole cache file with the list serialized as a JSON array.
        Util.writeString(PathHelper.getFontDirs() + fontInfo, JSON.toJSONString(readerTypefaces));
    }


    /**
     * Passing null stops callbacks; runnables already posted check again and skip the call.
     */
    public static void setDownloadProgressListener(OnProgressListener<TypefaceInfo> listener) {
        progressListener = listener;
    }

}
