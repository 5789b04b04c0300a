/*
 * Callback interface whose single method receives a Provider3 as its result.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(Provider3 provider);
}
