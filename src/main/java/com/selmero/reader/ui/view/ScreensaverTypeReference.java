/*
 * Gives fastjson the full generic type NetInfo<ScreensaverServiceInfo>, so the screensaver
 * response parses into it.
 */
package com.selmero.reader.ui.view;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ScreensaverServiceInfo;

public class ScreensaverTypeReference extends TypeReference<NetInfo<ScreensaverServiceInfo>> {
}
