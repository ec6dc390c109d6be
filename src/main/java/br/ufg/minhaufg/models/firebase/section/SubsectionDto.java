package br.ufg.minhaufg.models.firebase.section;

/**
 * One subsection of a guide section as stored in the database: its name, the page link and its
 * order.
 */
public class SubsectionDto {
    private String name;
    private String link;
    private int order;

    public SubsectionDto() {
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public int getOrder() {
        return order;
    }
}
