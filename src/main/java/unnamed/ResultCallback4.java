/*
 * Callback interface whose single method receives an AbstractRequest.
 */
package unnamed;

public interface ResultCallback4 {

    void onResult(AbstractRequest request);
}
