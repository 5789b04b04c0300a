package unnamed;

/**
 * The screen-theme helpers under another name: the members are those of {@link ThemeHelper}.
 */
public abstract class ActivityThemes extends ThemeHelper {
}
