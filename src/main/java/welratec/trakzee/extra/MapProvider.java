package welratec.trakzee.extra;

/**
 * The map engine the screens draw on: Google Maps (map id 1) or osmdroid (any other map id).
 * RootApplication holds the active one and every map helper switches on it.
 */
public enum MapProvider {
    MAP_PROVIDER_GOOGLE,
    MAP_PROVIDER_OSM
}
