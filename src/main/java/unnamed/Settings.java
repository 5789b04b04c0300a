package unnamed;

/**
 * The app settings under a third name: the fields and helpers are those of {@link AppUtils}.
 */
public abstract class Settings extends AppUtils {
}
