/*
 * An immutable holder that pairs session data and a dispatch status with a session listener. It
 * has no behaviour of its own.
 */
package unnamed;

public final class PendingRequest {
  public final SessionData getSessionData;
  public final int dispatchStatus;
  public final SessionListener listener;

  public PendingRequest(SessionData sessionData, int dispatchStatus, SessionListener sessionListener) {
    this.getSessionData = sessionData;
    this.dispatchStatus = dispatchStatus;
    this.listener = sessionListener;
  }
}
