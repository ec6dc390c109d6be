/*
 * Sort choices for a list, with conversions to and from a position index, e.g. for a selector.
 */
package br.ufg.minhaufg.features.restaurant.model;

public enum SortOrder {
    NAME,PRICE_HIGH_TO_LOW,PRICE_LOW_TO_HIGH;

    /**
     * NAME gives 0, PRICE_HIGH_TO_LOW 1 and PRICE_LOW_TO_HIGH 2. This is the inverse of fromIndex
     * for those three values.
     */
    public static Integer toIndex(SortOrder sortOrder) {
        Integer index = 0;
        switch (sortOrder) {
            case NAME:                  index = 0; break;
            case PRICE_HIGH_TO_LOW:     index = 1; break;
            case PRICE_LOW_TO_HIGH:     index = 2; break;
            default:                    break;
        }
        return index;
    }
    /**
     * Accepts only 0 to 2. Any other index, such as 3 or -1, falls to the default branch and
     * returns null, so callers must handle null.
     */
    public static SortOrder fromIndex(int index) {
        SortOrder order = null;
        switch (index) {
            case 0:     order = NAME;               break;
            case 1:     order = PRICE_HIGH_TO_LOW;  break;
            case 2:     order = PRICE_LOW_TO_HIGH;  break;
            default:                                break;
        }
        return order;
    }
}
