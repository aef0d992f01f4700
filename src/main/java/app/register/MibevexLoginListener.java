/*
 * Reports a MIBEVEX login result back to the RegisterFragment that created this listener. On
 * success it hides progress and calls the PUManager update, then goes through checkTeenMode, which
 * may finish the other activities and track a loginMibevex click. On failure it hides progress and
 * shows the server's hint as a toast.
 */
package app.register;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Handles the MIBEVEX login response started from onActivityResult.
 */
public class MibevexLoginListener extends Fetcher.OnFetchFinishListener<NetInfo<?>> {
    private final RegisterFragment fragment;

    public MibevexLoginListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void showView(NetInfo<?> netInfo, boolean isFromCache) {
        this.fragment.hideProgressDialog();
        PUManager.getInstance().update(null, 0);
        // The continuation is skipped when checkTeenMode opens teen mode instead, so other
        // activities stay open that time.
        this.fragment.checkTeenMode(() -> {
            ActivityStack.getInstance().finishOthers();
            BuryingPointAPI.trackClick(new JsonObject().put("page", RegisterFragment.getCurrentPageTag(this.fragment)).put("element", "loginMibevex"));
        });
    }

    @Override
    public void showError(int code, String hint) {
        this.fragment.hideProgressDialog();
        PluginRely.showToast(hint);
    }
}
