package com.selmero.reader.plugin.stand;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.mvp.BaseFragment;

/**
 * Stand-in for a page of a plug-in APK (meta_bookshelf, meta_bookstore, ...), which is not in this
 * repository: a plain page that names the plug-in page it stands for (its "url" argument).
 */
public class PluginPage extends BaseFragment {

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.WHITE);
        String url = getArguments() == null ? null : getArguments().getString("url");
        text.setText("插件页面 " + (url == null ? "" : url.replaceFirst("^plugin://", "").replaceFirst("\\?.*", "")));
        return text;
    }
}
