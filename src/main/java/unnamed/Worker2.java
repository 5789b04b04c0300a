/*
 * Declares a run step and an int state query for implementers.
 */
package unnamed;

public interface Worker2 {

    void run();

    int getState();
}
