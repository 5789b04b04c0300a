package unnamed;

/**
 * The per-widget choices of the diagram widgets (planet altitude, 2-D sky), as
 * WidgetDiagConfActivity.loadPlanetVisibility reads them.
 */
public class PlanetWidgetConfig {
    /** Whether the shown bodies' paths are drawn: the stored showPlanetPath choice. */
    public boolean enabled;
    public boolean showMoon;
    public boolean showSun;
    public boolean showMercury;
    public boolean showVenus;
    public boolean showMars;
    public boolean showJupiter;
    public boolean showSaturn;
    public boolean showUranus;
    public boolean showNeptune;
    public boolean showPluto;
    public boolean showBorder;
    public boolean showPlanetPath;
    public boolean showTwilight;
    public boolean showAxesNames;
    /** Background transparency in percent. */
    public int alpha;
}
