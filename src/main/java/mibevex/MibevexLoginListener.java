/*
 * Completes a MIBEVEX login. An error hides the progress dialog and shows the message. Success
 * hides the dialog, updates PUManager, sets the activity result to 1, and closes other activities
 * and tracks the click only after the teen-mode check.
 */
package mibevex;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Result handler for MIBEVEX login started from onActivityResult with status 1. It has no special
 * response codes: any showView counts as success.
 */
public class MibevexLoginListener extends Fetcher.OnFetchFinishListener<NetInfo<?>> {
    private final LoginFragment loginFragment;

    public MibevexLoginListener(LoginFragment loginFragment) {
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
        PUManager.getInstance().update(null, 0);
        if (this.loginFragment.getActivity() != null) {
            this.loginFragment.getActivity().setResult(1);
        }

        // When teen mode is pending this lambda does not run, so other activities stay open and no
        // loginMibevex click is tracked.
        LoginFragment.runAfterTeenCheck(this.loginFragment, () -> {
            ActivityStack.getInstance().finishOthers();
            BuryingPointAPI.trackClick((new JsonObject()).put("page", LoginFragment.getMibevexPageTag(this.loginFragment)).put("element", "loginMibevex"));
        });
    }
}
