/*
 * Names two configuration sources, GENERAL and FALLBACK, as bare constants.
 */
package unnamed;

public enum ConfigSource
{
    GENERAL, 
    FALLBACK;
}
