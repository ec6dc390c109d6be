package br.ufg.minhaufg.features.places.events;

/**
 * Posted once the app may use the device's location.
 */
public class LocationPermissionsEvent {
}
