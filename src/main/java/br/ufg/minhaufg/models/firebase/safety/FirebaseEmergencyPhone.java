/*
 * Maps one stored emergency phone through its getters and setters. With no explicit constructor,
 * the implicit public no-arg one is what the mapper uses to build it.
 */
package br.ufg.minhaufg.models.firebase.safety;

/**
 * A child of safety/phones: {region, phone, order}.
 */
public class FirebaseEmergencyPhone {
    private String region;
    private String phone;
    /**
     * A primitive int, so a stored phone with no order reads as 0.
     */
    private int order;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
