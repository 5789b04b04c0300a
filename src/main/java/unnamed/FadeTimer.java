/*
 * Turns a time into an alpha value in alphaAt; the loop and scale fields are not read here.
 */
package unnamed;

public final class FadeTimer {
  public long startTime;
  public long pauseTime;
  public long fadeOutStart;
  public int fadeInDuration;
  public int fadeOutDuration;
  public float minAlpha;

  // Before fadeOutStart the value rises from 0 to 0.5; after it, from (1 - minAlpha) to 1.
  public final float alphaAt(long currentTime) {
    if (currentTime < startTime) return 0f;

    // A negative fadeOutStart disables this branch. For example, minAlpha 0.4 halfway through the
    // fade-out gives 0.2 + 0.6 = 0.8.
    if (fadeOutStart >= 0 && currentTime >= fadeOutStart) {
      float fadeOut = androidx.core.math.MathUtils.clamp((currentTime - fadeOutStart) / (float) fadeOutDuration, 0f, 1f);
      return fadeOut * minAlpha + (1f - minAlpha);
    }

    // For example, startTime 1000, fadeInDuration 400 and time 1200 give fadeIn 0.5 and a result
    // of 0.25.
    float fadeIn = androidx.core.math.MathUtils.clamp((currentTime - startTime) / (float) fadeInDuration, 0f, 1f);
    return 0.5f * fadeIn;
  }

  public int loopCount;
  public float startScale;
  public float endScale;
}
