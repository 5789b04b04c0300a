package unnamed;

/**
 * The app settings under another name: the fields and helpers are those of {@link AppUtils}.
 */
public abstract class Settings2 extends AppUtils {
}
