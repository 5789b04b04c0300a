/*
 * Marker annotation without members; lacking @Retention, runtime reflection cannot see it.
 */
package unnamed;

public @interface RenderMarker {}
