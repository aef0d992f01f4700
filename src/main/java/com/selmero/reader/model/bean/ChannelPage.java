package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.mvp.FragmentWrapper;

/**
 * A channel page (tab) of a tenant or a pager: its name, and the fragment that shows it once the
 * pager has made one.
 */
public class ChannelPage {
    public String name;
    /**
     * Never written to or read from JSON. It stays null after parsing until the pager sets it.
     */
    @JSONField(serialize = false, deserialize = false)
    public transient FragmentWrapper mFragmentClient;
}
