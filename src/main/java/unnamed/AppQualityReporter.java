/*
 * Sends app-quality session events. reportSession fetches a client from the provider, opens the
 * FIREBASE_APPQUALITY_SESSION transport with JSON encoding, and schedules the event at default
 * priority.
 */
package unnamed;

public final class AppQualityReporter {

  public final Provider3 provider;

  public AppQualityReporter(Provider3 provider) {
    this.provider = provider;
  }

  public final void reportSession(EventModel eventModel) {
    ((ClientProvider) this.provider.get())
        .getTransport("FIREBASE_APPQUALITY_SESSION", new Encoding("json"), new ConstantsAndHelpers(this)).schedule(new EncodedEvent(eventModel, Priority.DEFAULT), new ParseErrors(3));
  }
}
