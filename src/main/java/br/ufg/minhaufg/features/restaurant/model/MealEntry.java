/*
 * Serializable bean for one meal, with plain getters and setters over its fields. Until they are
 * set, name, observation, schedule and foods are null, price is 0.0 and both flags are false.
 */
package br.ufg.minhaufg.features.restaurant.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One meal served on a day: its name, price, note, when it is served, its dishes, and
 * whether it is offered.
 */
public class MealEntry implements Serializable {

    private String name;
    private double price;
    private String observation;
    private MealSchedule schedule;
    private ArrayList<FoodItem> foods;
    private boolean available;
    /**
     * Exposed as isPricePerKilo and written through setByWeight; the getter and setter names
     * differ.
     */
    private boolean byWeight;

    public ArrayList<FoodItem> getFoods() {
        return foods;
    }

    public void setFoods(ArrayList<FoodItem> foods) {
        this.foods = foods;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Returns the byWeight flag, so a true value means the price is charged by weight.
     */
    public boolean isPricePerKilo() {
        return byWeight;
    }

    public void setByWeight(boolean byWeight) {
        this.byWeight = byWeight;
    }

    public MealSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(MealSchedule schedule) {
        this.schedule = schedule;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
