/*
 * Subclassing TypeReference captures NetInfo<Boolean> as the type fastjson parses the polling
 * reply into.
 */
package com.selmero.reader.wxapi;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

public class PayStatusTypeReference extends TypeReference<NetInfo<Boolean>> {

    public final PayCheckListener listener;

    public PayStatusTypeReference(PayCheckListener listener) {
        this.listener = listener;
    }
}
