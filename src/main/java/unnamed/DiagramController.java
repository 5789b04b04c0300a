package unnamed;

/**
 * What the altitude chart screen does differently for its day chart and its year chart:
 * reset() refreshes the date/time labels, invalidate() the refresh button, and pause/resume/start
 * follow the activity's life cycle.
 */
public abstract class DiagramController {

    public abstract void reset();

    public abstract void invalidate();

    public abstract void pause();

    public abstract void resume();

    public abstract void start();
}
