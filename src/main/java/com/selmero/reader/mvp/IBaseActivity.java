/*
 * Host activity contract: hide its progress dialog and expose its Handler and Activity.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Handler;

public interface IBaseActivity {
    void hideProgressDialog();

    Handler getHandler();

    Activity getActivity();
}
