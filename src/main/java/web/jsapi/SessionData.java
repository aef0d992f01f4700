/*
 * Static session queries that return fixed values: each String getter returns null, each int
 * getter returns 0, only isVisitorLogin returns true, and the void actions do nothing.
 */
package web.jsapi;

import com.selmero.reader.mvp.BaseFragment;

public class SessionData {

  public static String getAccessToken() {

    return null;
  }

  /**
   * Returns true while isLogin returns false, so callers see a visitor session.
   */
  public static boolean isVisitorLogin()
  {
    return true;
  }

  public static String getOpenapiAccessToken() {

    return null;
  }

  public static boolean isChildDevice() {

    return false;
  }

  public static void oneKeyCall() {

  }

  public static void startLoginScan() {

  }

  public static void logout() {

  }

  public static boolean isLogin() {

    return false;
  }

  public static String getUserName() {

    return null;
  }

  public static String getUserAvatar() {

    return null;
  }

  public static String getUserGender() {

    return null;
  }

  public static String getUserBorId() {

    return null;
  }

  public static String getTheme() {

    return null;
  }

  public static String getSeatPosition() {

    return null;
  }

  public static int getSeatNumber() {

    return 0;
  }

  public static String getBorStatus() {

    return null;
  }

  public static int getUserAge() {

    return 0;
  }

  public static String getUserCard() {

    return null;
  }

  /**
   * Neither reads the image nor invokes cb, so callers never receive a result.
   */
  public static void recognize(String base64Image, SessionData.Callback cb) {

  }

  public static boolean canOpenFragment(BaseFragment<?> frag, String command) {

    return false;
  }

  /**
   * Declares no methods, so OcrCallback implements it as a type only.
   */
  public interface Callback {

  }
}
