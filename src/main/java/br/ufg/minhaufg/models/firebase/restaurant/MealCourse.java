/*
 * Pairs a course name with an int order. The no-argument constructor leaves order at 0.
 */
package br.ufg.minhaufg.models.firebase.restaurant;

public class MealCourse {
    public String name;
    public int order;

    public MealCourse(){
    }

    public MealCourse(String name, int order) {
        this.name = name;
        this.order = order;
    }
}
