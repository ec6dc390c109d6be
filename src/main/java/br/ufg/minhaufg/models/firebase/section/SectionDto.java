/*
 * Holds one section: a name, a color string, an image URL, an int order and its list of
 * subsections. These are set only through the constructor and read through getters.
 */
package br.ufg.minhaufg.models.firebase.section;

import java.util.ArrayList;

public class SectionDto {
    private String name;
    private String color;
    private String imageUrl;
    private int order;
    private ArrayList<SubsectionDto> subsections;

    public SectionDto() {
    }

    public SectionDto(String name, String color, String imageUrl, int order, ArrayList<SubsectionDto> subsections) {
        this.name = name;
        this.color = color;
        this.imageUrl = imageUrl;
        this.order = order;
        this.subsections = subsections;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getOrder() {
        return order;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this section. The list is
     * null after the no-argument constructor.
     */
    public ArrayList<SubsectionDto> getSubsections() {
        return subsections;
    }
}
