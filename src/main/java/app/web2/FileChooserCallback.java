/*
 * ValueCallback subtype with no members, so a method reference such as
 * filePathCallback::onReceiveValue can implement it.
 */
package app.web2;

import android.webkit.ValueCallback;

public interface FileChooserCallback<T> extends ValueCallback<T> {
}
