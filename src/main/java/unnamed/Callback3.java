/*
 * Receives a frame's symbol, file name and offset through separate callbacks.
 */
package unnamed;

public interface Callback3
{
	public abstract void onSymbol(String symbol);

	public abstract void onFile(String file);

	public abstract void onOffset(long offset);
}
