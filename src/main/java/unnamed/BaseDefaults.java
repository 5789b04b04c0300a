/*
 * Abstract base joining AbstractBase with DefaultsProvider, defining NONE as zero.
 */
package unnamed;

/**
 * Base implementation.
 */
public abstract class BaseDefaults extends AbstractBase implements DefaultsProvider {

  public static final int NONE;

  static {
    NONE = 0;
  }
}
