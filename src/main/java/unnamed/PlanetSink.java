/*
 * Callback that receives a result, together with the context it runs in.
 */
package unnamed;

public interface PlanetSink
{
    Transform getContext();
    void resume(Object result);
}
