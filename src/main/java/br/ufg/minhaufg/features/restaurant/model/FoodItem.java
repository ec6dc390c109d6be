package br.ufg.minhaufg.features.restaurant.model;

import java.io.Serializable;

/**
 * Essa classe contém o nome de um prato, sua descrição e sua categoria no cardápio.
 */
public class FoodItem implements Serializable {

    private String name;
    private String description;
    /**
     * Category of the dish. CustomViewMealItem sorts dishes by its order and shows its label, so
     * it must not be null there.
     */
    private CategoryInfo category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }
}
