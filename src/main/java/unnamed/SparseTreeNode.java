/*
 * Trie node keyed by codepoint: insert walks one child per codepoint of mapper from start through
 * bestEnd, creating missing children, and stores mapper as entry on the last node; reinserting
 * replaces that entry.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseTreeNode {

  public final SparseArray children;
  public CodepointSequence entry;

  public SparseTreeNode(int initialSize) {
    children = new SparseArray(initialSize);
  }

  public final void insert(CodepointSequence mapper, int start, int bestEnd) {
    int key = mapper.codepointAt(start);
    SparseTreeNode child = children == null ? null : (SparseTreeNode) children.get(key);
    if (child == null) {
      child = new SparseTreeNode(1);
      this.children.put(mapper.codepointAt(start), child);
    }
    if (bestEnd > start) {
      child.insert(mapper, start + 1, bestEnd);
    } else {
      child.entry = mapper;
    }
  }
}
