package unnamed;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between two morphing objects.
 */
public final class PathDataEvaluator implements TypeEvaluator {
    /**
     * Reused result nodes, recreated when they no longer match the start nodes.
     */
    public PathNode[] cachedNodes;

    /**
     * Returns cachedNodes itself, so each call overwrites the previous result; a caller that keeps
     * it must copy it.
     */
    @Override
    public final Object evaluate(float fraction, Object startPathData, Object endPathData) {
        PathNode[] startCommands = (PathNode[]) startPathData;
        PathNode[] endCommands = (PathNode[]) endPathData;
        // Start and end must be morphable; otherwise throwIllegalArgumentMessage is called.
        if (!DateFormats.canMorph(startCommands, endCommands)) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Can't interpolate between two incompatible pathData");
            return null;
        }
        // The cache is rebuilt only when its shape no longer matches startCommands.
        if (!DateFormats.canMorph(cachedNodes, startCommands)) {
            cachedNodes = DateFormats.deepCopyNodes(startCommands);
        }

        for (int i = 0; i < startCommands.length; i++) {
            cachedNodes[i].type = startCommands[i].type;
            for (int j = 0; j < startCommands[i].params.length; j++) {
                // Linear mix: fraction 0.25 between 0 and 8 gives 2.
                cachedNodes[i].params[j] = startCommands[i].params[j] * (1 - fraction)
                        + endCommands[i].params[j] * fraction;
            }
        }
        return cachedNodes;
    }
}
