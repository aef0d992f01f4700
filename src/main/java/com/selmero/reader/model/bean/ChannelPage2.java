package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.mvp.FragmentWrapper;

/**
 * A channel page (tab) of a pager: its name and the fragment that shows it.
 */
public class ChannelPage2 {
    private String name;
    @JSONField(serialize = false, deserialize = false)
    private FragmentWrapper fragmentClient;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The getter repeats the flags because fastjson also serializes through public getters.
     * Without them the fragment would be written out.
     */
    @JSONField(serialize = false, deserialize = false)
    public FragmentWrapper getFragmentClient() {
        return fragmentClient;
    }

    public void setFragmentClient(FragmentWrapper fragmentClient) {
        this.fragmentClient = fragmentClient;
    }
}
