/*
 * Handles the reply to an account or SMS-code login started by LoginFragment.loginWithPassword.
 * Both callbacks hide the progress dialog, and an error shows its message. A 998 reply with a
 * JsonObject extra starts tenant binding with its registerLimit and userId. Any other code counts
 * as success: the activity result is set to 1, then big screens finish the activity while other
 * devices run the teen-mode check before closing other activities.
 */
package mibevex;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.Logger;

import org.json.JSONException;

import tenant.BindTenantPresenter;

public class LoginListener extends Fetcher.OnFetchFinishListener<NetInfo<?>> {

    private final LoginFragment loginFragment;

    public LoginListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    @Override
    public void showError(int errorCode, String message) {

        this.loginFragment.hideProgressDialog();

        PluginRely.showToast(message);

    }

    @Override
    public void showView(NetInfo<?> response, boolean show) {

        Logger.E("测试机构调用","登录成功2");

        this.loginFragment.hideProgressDialog();

        if (response.getCode() == 998) {

            // A 998 reply without a JsonObject extra stops here with nothing shown.
            if (!(response.getExtra() instanceof JsonObject)) {

                return;
            }

            try {

                // Both keys must be present; a JSONException is only printed, and then no binding
                // starts.
                int registerLimit = ((JsonObject) response.getExtra()).getInt("registerLimit");

                long userId = ((JsonObject) response.getExtra()).getLong("userId");

                ((BindTenantPresenter) LoginFragment.getPresenterForLogin(this.loginFragment)).startBind(1, 0, registerLimit, String.valueOf(userId));

            } catch (JSONException e) {

                e.printStackTrace();
            }

        } else {

            // The activity is checked for null here, and again before the big-screen branch
            // below calls getActivity().finish().
            if (this.loginFragment.getActivity() != null) {

                this.loginFragment.getActivity().setResult(1);
            }

            // Big screens finish directly, without the teen-mode check, and track the click under
            // the phone-login page tag.
            if (PluginRely.isBigScreen()) {

                if (this.loginFragment.getActivity() != null) {

                    this.loginFragment.getActivity().finish();
                }

                BuryingPointAPI.trackClick((new JsonObject()).put("page", LoginFragment.getPhoneLoginPageTag(this.loginFragment)).put("element", "loginBtn"));

            } else {

                // finishOthers and the tracking run only if the teen-mode check lets the listener
                // run.
                LoginFragment.runAfterTeenCheck(this.loginFragment, () -> {

                    ActivityStack.getInstance().finishOthers();

                    BuryingPointAPI.trackClick((new JsonObject()).put("page", LoginFragment.getPhoneLoginClickPageTag(this.loginFragment)).put("element", "loginBtn"));
                });
            }
        }
    }
}
