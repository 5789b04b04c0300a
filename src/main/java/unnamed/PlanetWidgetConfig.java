package unnamed;

/**
 * The per-widget choices of the diagram widgets (planet altitude, 2-D sky), as
 * WidgetDiagConfActivity.loadPlanetVisibility reads them.
 */
public class PlanetWidgetConfig {
    /** Whether the bodies are drawn at all; the stored choices below pick which. */
    public boolean enabled = true;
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
