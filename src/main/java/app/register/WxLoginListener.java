/*
 * Reports a WeChat login result back to the RegisterFragment whose call(0, data) started it.
 * Failure hides progress and shows the hint as a toast. Success hides progress, then either opens
 * a follow-up registration or, through checkTeenMode, finishes the other activities and tracks
 * loginWx.
 */
package app.register;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;

public class WxLoginListener extends Fetcher.OnFetchFinishListener<NetInfo<?>> {
    private final RegisterFragment fragment;

    public WxLoginListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void showView(NetInfo<?> netInfo, boolean isFromCache) {
        this.fragment.hideProgressDialog();
        // Code 999 opens a registerType 4 fragment carrying this fragment's limit type, its
        // general flag and the response extra as ext, and skips the login continuation.
        if (netInfo.getCode() == 999) {
            RegisterFragment.startRegisterFragment(this.fragment, RegisterFragment.getRegisterLimitType(this.fragment), RegisterFragment.isGeneral(this.fragment), 4, (String) netInfo.getExtra());
            return;
        }
        this.fragment.checkTeenMode(() -> {
            ActivityStack.getInstance().finishOthers();
            BuryingPointAPI.trackClick(new JsonObject().put("page", RegisterFragment.getPageTagRef(this.fragment)).put("element", "loginWx"));
        });
    }

    @Override
    public void showError(int code, String hint) {
        this.fragment.hideProgressDialog();
        PluginRely.showToast(hint);
    }
}
