/*
 * Names a meal category with a description and its id. @IgnoreExtraProperties makes Firebase skip
 * stored keys that match no field.
 */
package br.ufg.minhaufg.models.firebase.restaurant;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class MealCategory {
    public String name;
    public String description;
    public String idCategory;

    public MealCategory(){
    }

    public MealCategory(String name, String description, String idCategory) {
        this.name = name;
        this.description = description;
        this.idCategory = idCategory;
    }
}
