/*
 * Three price levels in ascending order.
 */
package br.ufg.minhaufg.features.restaurant.model;

public enum PriceLevel {
    BUDGET, AVERAGE, PREMIUM;

    /**
     * Maps each level to its declaration position: BUDGET 0, AVERAGE 1, PREMIUM 2.
     */
    public static Integer toIndex(PriceLevel priceCategory) {
        Integer index = 0;
        switch (priceCategory) {
            case BUDGET:        index = 0; break;
            case AVERAGE:       index = 1; break;
            case PREMIUM:       index = 2; break;
            default:            break;
        }
        return index;
    }
}
