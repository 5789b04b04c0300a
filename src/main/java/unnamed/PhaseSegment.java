package unnamed;

/** A change of the twilight phase at a time: the phase before and the phase after it. */
public final class PhaseSegment {
    public final double time;
    public final int phaseBefore;
    public final int phaseAfter;

    public PhaseSegment(double time, int phaseBefore, int phaseAfter) {
        this.time = time;
        this.phaseBefore = phaseBefore;
        this.phaseAfter = phaseAfter;
    }
}
