package br.ufg.minhaufg.features.restaurant.model;

import java.io.Serializable;

/**
 * Essa classe contém a ordem de uma categoria do cardápio e um label para exibição na
 * interface da aplicação.
 */
public class CategoryInfo implements Serializable {

    /**
     * Sort key for dishes inside a meal card. Lower values are listed first, compared as ascending
     * integers.
     */
    private int order;
    private String label;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
