package sdk;

import android.app.Application;

import com.selmero.reader.app.APP;
import com.selmero.reader.interfaces.ISDKParam;

/**
 * Set-up of the SDK build (the reader inside a host app): the host's application supplies the
 * identity values (ISDKParam) the SDK signs in with.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Application app, boolean isSdk) {
        // Outside the SDK build, or when the application is not an ISDKParam, APP.sdkParams is
        // left as it was.
        if (isSdk && app instanceof ISDKParam) {
            APP.sdkParams = (ISDKParam) app;
        }
    }
}
