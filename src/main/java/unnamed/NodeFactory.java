/*
 * Builds a g50 from a bp context, an integer type and an nf config.
 */
package unnamed;

public interface NodeFactory extends g50 {
    g50 create(bp configContext, int type, nf config);
}
