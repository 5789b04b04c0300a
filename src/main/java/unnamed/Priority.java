/*
 * Three priority constants; their ordinals are 0, 1 and 2 in declaration order.
 */
package unnamed;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
