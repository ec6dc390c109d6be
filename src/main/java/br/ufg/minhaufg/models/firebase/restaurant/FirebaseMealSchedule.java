/*
 * Holds one meal's name and its start and end times in public fields, which the database mapper
 * fills through the no-argument constructor, or the three-argument constructor sets directly.
 */
package br.ufg.minhaufg.models.firebase.restaurant;

public class FirebaseMealSchedule {
    public String timeStart;
    public String timeEnd;
    public String name;

    public FirebaseMealSchedule() {
        /*Default constructor required for calls to DataSnapshot.getValue(FirebaseMealSchedule.class)*/
    }


    public FirebaseMealSchedule(String timeStart, String timeEnd, String name) {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.name = name;
    }
}
