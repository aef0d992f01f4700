/*
 * Holds a WebJsBridge as a SessionData.Callback, set once at construction.
 */
package web.jsapi;

public final class OcrCallback
  implements SessionData.Callback {

  public final WebJsBridge bridge;

  public OcrCallback(WebJsBridge bridge) {
    this.bridge = bridge;
  }
}
