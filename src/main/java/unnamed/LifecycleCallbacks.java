/*
 * Declares three void, no-argument callbacks for start, finish and cancel.
 */
package unnamed;

public interface LifecycleCallbacks {

  public void onStart();

  public void onFinish();

  public void onCancel();
}
