package br.ufg.minhaufg.models.firebase.safety;

/**
 * A child of safety/reportTypes (its key is the type's code): {name, order}.
 */
public class FirebaseReportType {
    private String name;
    private int order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
