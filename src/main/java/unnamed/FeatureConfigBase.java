/*
 * Final concrete subclass of FeatureConfig whose constructor only delegates to the superclass.
 */
package unnamed;

public final class FeatureConfigBase extends FeatureConfig {

    public FeatureConfigBase() {
        super();
    }
}
