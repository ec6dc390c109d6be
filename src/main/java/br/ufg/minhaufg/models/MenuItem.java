/*
 * Describes one menu entry: a name, a color as a hex string, an int image value and, optionally,
 * the class of an activity to launch.
 */
package br.ufg.minhaufg.models;

public class MenuItem {
    private String name;
    private String colorHexCode;
    private int imageSrc;
    /**
     * This is a raw Class with no bound, so any class can be stored here.
     */
    private Class activityToBeLaunched;

    public MenuItem(String name, String colorHexCode, int imageSrc, Class activityToBeLaunched) {
        this.name = name;
        this.colorHexCode = colorHexCode;
        this.imageSrc = imageSrc;
        this.activityToBeLaunched = activityToBeLaunched;
    }

    /**
     * Leaves the activity class null, so callers of getActivityToBeLaunched must allow for entries
     * that launch nothing.
     */
    public MenuItem(String name, String colorHexCode, int imageSrc) {
        this(name, colorHexCode, imageSrc, null);
    }

    public Class getActivityToBeLaunched() {
        return activityToBeLaunched;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorHexCode() {
        return colorHexCode;
    }

    public void setColorHexCode(String colorHexCode) {
        this.colorHexCode = colorHexCode;
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }
}
