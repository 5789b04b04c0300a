package unnamed;

/** A node that exposes its child nodes. */
public interface TreeNode extends Node {

  /**
   * Children are typed as the base Node, not TreeNode.
   */
  Node[] getChildren();
}
