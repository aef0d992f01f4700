/*
 * Handles the reply to the WeChat login that LoginFragment.call starts for event 0. Both callbacks
 * hide the progress dialog first. A 999 reply opens the unregistered-WeChat dialog with its extra
 * as the id. Any other code is treated as success: PUManager is updated, the activity result is
 * set to 1, and the teen-mode check gates finishOthers and the tracking.
 */
package mibevex;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;

public class WxLoginListener extends Fetcher.OnFetchFinishListener<NetInfo<?>> {
    private final LoginFragment loginFragment;

    public WxLoginListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void showError(int errorCode, String message) {
        this.loginFragment.hideProgressDialog();
        PluginRely.showToast(message);
    }

    @Override
    public void showView(NetInfo<?> response, boolean show) {
        this.loginFragment.hideProgressDialog();
        if (response.getCode() == 999) {
            // The extra is cast straight to String, so a 999 reply must carry the id as a String.
            LoginFragment.openWxUnregisteredDialog(this.loginFragment, (String)response.getExtra());
        } else {
            PUManager.getInstance().update(null, 0);
            // getActivity() may be null if the user has already left the fragment.
            if (this.loginFragment.getActivity() != null) {
                this.loginFragment.getActivity().setResult(1);
            }
            // As in the other listeners, a pending teen mode skips finishOthers and the loginWx
            // tracking.
            LoginFragment.runAfterTeenCheck(this.loginFragment, () -> {
                ActivityStack.getInstance().finishOthers();
                BuryingPointAPI.trackClick((new JsonObject()).put("page", LoginFragment.getWxPageTag(this.loginFragment)).put("element", "loginWx"));
            });
        }
    }
}
