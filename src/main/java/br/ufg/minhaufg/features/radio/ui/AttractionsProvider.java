/*
 * Lets a fragment read the attraction list from its host activity.
 */
package br.ufg.minhaufg.features.radio.ui;

import br.ufg.minhaufg.models.firebase.radio.Attraction;

import java.util.List;

public interface AttractionsProvider {

    List<Attraction> getAttractions();
}
