/*
 * A Node that holds its first childCount children in an array that starts with room for four.
 * resolveChildren first adds each child to state.nodes, skipping any already present, and then
 * passes each child in turn, with childIndex and result, to ApplicationUtils.resolveAnchorGroup.
 */
package unnamed;

import java.util.ArrayList;

public abstract class NodeGroup extends Node {
    public Node[] children = new Node[4];
    public int childCount = 0;

    public void prepare() {}

    public final void resolveChildren(int childIndex, RenderState state, ArrayList result) {
        for (int j = 0; j < this.childCount; j++) {
            Node element = this.children[j];
            ArrayList nodes = state.nodes;
            if (!nodes.contains(element)) {
                nodes.add(element);
            }
        }
        for (int k = 0; k < this.childCount; k++) {
            ApplicationUtils.resolveAnchorGroup(this.children[k], childIndex, result, state);
        }
    }
}
