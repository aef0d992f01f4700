/*
 * Runs on the main looper and turns each AccountMessage posted by AccountHandler into a callback
 * on that message's listener, branching on the original request code carried in what. One NetInfo
 * is reset and refilled for every success, so listeners receive the same object each time.
 * Failures go to showError with the stored code and message.
 */
package account.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.NetInfo;

public class AccountResultHandler extends Handler {
    /**
     * Shared result object; a listener that keeps a reference will see it overwritten by the next
     * success.
     */
    public final NetInfo<?> result;

    public AccountResultHandler() {
        super(Looper.getMainLooper());
        result = new NetInfo<>();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        AccountMessage data = (AccountMessage) msg.obj;
        Log.e("测试刷新消息", "类型=" + msg.what + "，内容" + data.toString());
        switch (msg.what) {
            // what=1 only sends message 6 to the global handler; its AccountMessage is created
            // without a listener, so no callback is made.
            case 1:
                PluginRely.getGlobalHandler().sendEmptyMessage(6);
                return;
            // what=2 opens the main activity on success; failures are dropped.
            case 2:
                if (data.isSuccess()) {
                    MetaApplication.getInstance().startMainActivity();
                }
                break;
            case 3:
            case 4:
            case 5:
                if (data.isSuccess()) {
                    // A logout success restarts the app on big screens; on other devices it turns
                    // teen mode off before the listener is called.
                    if (msg.what == 4) {
                        if (PluginRely.isBigScreen()) {
                            MetaApplication.getInstance().restartApplication();
                            return;
                        }
                        if (PluginRely.isTeenMode()) {
                            PluginRely.setTeenMode(false);
                        }
                    }
                    // 998 (login restricted) passes the user id and register limit as extra and
                    // the message as path, and skips the password prompt.
                    if (data.getCode() == 998) {
                        result.reset();
                        result.setSuccess(true);
                        result.setCode(data.getCode());
                        result.setPath(data.getMessage());
                        result.setExtra(new JsonObject()
                                .put("userId", data.getLong("userId"))
                                .put("registerLimit", data.getInt("registerLimit")));
                        data.getListener().showView(result, false);
                        return;
                    }
                    //密码过于简单时提示修改
                    boolean isSample = data.getInt("isSimplePs") == 1;
                    CommonDialogInfo simple = null;
                    if (isSample) {
                        simple = new CommonDialogInfo();
                        simple.setTitle("安全提醒");
                        simple.setIntro("用户您好，您的密码过于简单存在风险，建议去修改密码确保账户安全。");
                        CommonDialogInfo.Button button = new CommonDialogInfo.Button();
                        button.setText("去修改");
                        button.setType("7");
                        button.setValue("meta_mine/ps?type=1");
                        simple.setConfirm(button);
                    }
                    PUManager.getInstance().update(simple, 0);
                    result.reset();
                    result.setCode(0);
                    result.setSuccess(true);
                    data.getListener().showView(result, false);
                } else {
                    data.getListener().showError(data.getCode(), data.getMessage());
                }
                break;
            case 6: //wx扫码登录
                // The result carries the code (999 when an auth id was issued), the message as
                // path and the auth id as extra.
                if (data.isSuccess()) {
                    result.reset();
                    result.setCode(data.getCode());
                    result.setSuccess(true);
                    result.setPath(data.getMessage());
                    result.setExtra(data.getString("authId"));
                    data.getListener().showView(result, false);
                } else {
                    data.getListener().showError(data.getCode(), data.getMessage());
                }
                break;
            case 7:
                // what=7 passes code and message through as code and path.
                if (data.isSuccess()) {
                    result.reset();
                    result.setCode(data.getCode());
                    result.setSuccess(true);
                    result.setPath(data.getMessage());
                    data.getListener().showView(result, false);
                } else {
                    data.getListener().showError(data.getCode(), data.getMessage());
                }
                break;
        }
    }

}
