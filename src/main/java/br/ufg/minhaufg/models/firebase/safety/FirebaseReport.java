/*
 * Maps one stored safety report through its getters and setters. It differs from the app's Report:
 * photos are strings rather than Uris, the type is only its code (idReportType), and datetime is
 * an Object. Any conversion between the two lives outside this class.
 */
package br.ufg.minhaufg.models.firebase.safety;

import java.util.ArrayList;

/**
 * A child of safety/reports. datetime is written as ServerValue.TIMESTAMP and read back as epoch
 * milliseconds; key is the child's key, set after reading and never stored.
 */
public class FirebaseReport {
    private String idUser;
    /**
     * Declared as Object because it holds the server timestamp placeholder when written and a
     * number when read, so a reader must check which one it has before using it.
     */
    private Object datetime;
    private String idReportType;
    /**
     * A primitive, so a report stored without this flag reads as false.
     */
    private boolean seen;
    private String status;
    private String phone;
    /**
     * Boxed, so a report without a location holds null in both coordinates.
     */
    private Double lat;
    private Double lon;
    /**
     * Photo addresses kept as plain strings; null when the report was stored with none.
     */
    private ArrayList<String> photos;
    private String description;
    private transient String key;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public Object getDatetime() {
        return datetime;
    }

    public void setDatetime(Object datetime) {
        this.datetime = datetime;
    }

    public String getIdReportType() {
        return idReportType;
    }

    public void setIdReportType(String idReportType) {
        this.idReportType = idReportType;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
