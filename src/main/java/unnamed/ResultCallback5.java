/*
 * Callback pairing a no-argument finish notice with coded events carrying data.
 */
package unnamed;

public interface ResultCallback5 {
    public void onFinished();

    public void onEvent(int resultCode, final Object data);
}
