/*
 * Groups an Executor, a CalcGateway, an EventBuilder held as clock and two DataStore instances in
 * final fields, next to one static logger.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskRunnerSet {
    /**
     * Named after TransportRuntime rather than this class, so its records go to that logger.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    public final Executor executor;
    public final CalcGateway calcGateway;
    public final EventBuilder clock;
    public final DataStore primaryStore;
    public final DataStore secondaryStore;

    public TaskRunnerSet(Executor executor, CalcGateway calcGateway, EventBuilder clock, DataStore primaryStore, DataStore secondaryStore) {
        this.executor = executor;
        this.calcGateway = calcGateway;
        this.clock = clock;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
    }
}
