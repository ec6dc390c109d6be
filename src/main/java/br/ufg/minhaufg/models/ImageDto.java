package br.ufg.minhaufg.models;

/**
 * An image found in an HTML description: its address and its alternative text.
 */
public class ImageDto {
    private String src;
    private String alt;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }
}
