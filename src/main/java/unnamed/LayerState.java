/*
 * Mutable holder of per-layer flags, alpha, node slots and an item list; the constructor stores
 * the owner node in id and the index argument in ownerId, leaving the index field at 0.
 */
package unnamed;

import java.util.ArrayList;

public final class LayerState {
  public final int ownerId;

  public final boolean clippedFlag;

  public final Node id;

  public float alpha = 0;

  public boolean enabled;

  public boolean visible;

  public boolean selected;

  public boolean pressed;

  public int index;

  public Node layerA;

  public Node layerB;

  public Node layerC;

  public Node layerD;

  public Node layerE;

  public Node layerF;

  public ArrayList<Node> items;

  public int count = 0;

  public LayerState(Node owner, int index, boolean clipped) {
    this.id = owner;
    this.ownerId = index;
    this.clippedFlag = clipped;
  }
}
