/*
 * Collects state sets and their ShapeModel values in two parallel arrays, then hands the builder
 * to ShapeStateList in build, which returns null when nothing was added.
 */
package unnamed;

import android.util.StateSet;

public final class StateListBuilder {
  public int[][] stateSpecs;
  public ShapeModel[] stateValues;
  public int stateCount;
  public StateListShape colorTop;
  public StateListShape colorBottom;
  public StateListShape colorLeft;
  public StateListShape colorRight;
  public ShapeModel defaultState;

  public StateListBuilder() {}

  public StateListBuilder(ShapeModel shape) {
    initLists();
    addState(StateSet.WILD_CARD, shape);
  }

  /**
   * The arrays must exist first: the no-argument constructor leaves them null, so initLists has to
   * run before any addState.
   */
  public void addState(int[] stateSet, ShapeModel shape) {
    // The first state, or any empty state set such as StateSet.WILD_CARD, becomes defaultState; a
    // later empty set replaces it.
    if ((stateCount == 0) || (stateSet.length == 0)) {
      this.defaultState = shape;
    }

    // Growth is by 10 slots: the 11th add sees stateCount 10 and length 10, so both arrays grow to
    // 20.
    if (stateCount >= stateSpecs.length) {
      int N = stateCount + 10;

      int[][] nsi = new int[N][];
      System.arraycopy(stateSpecs, 0, nsi, 0, stateCount);
      this.stateSpecs = nsi;

      ShapeModel[] s = new ShapeModel[N];
      System.arraycopy(stateValues, 0, s, 0, stateCount);
      this.stateValues = s;
    }

    stateSpecs[stateCount] = stateSet;
    stateValues[stateCount] = shape;
    stateCount++;
  }

  public ShapeStateList build() {
    return stateCount == 0 ? null : new ShapeStateList(this);
  }

  public void initLists() {
    this.defaultState = new ShapeModel();
    this.stateSpecs = new int[10][];
    this.stateValues = new ShapeModel[10];
  }
}
