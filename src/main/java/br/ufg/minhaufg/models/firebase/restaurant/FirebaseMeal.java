/*
 * Describes one meal: date, aliment ids, meal schedule id, name, base price with a note, type,
 * week days and a by-weight flag. It can travel between Android components as a Parcel.
 * @IgnoreExtraProperties makes Firebase skip stored keys that match no field. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding or moving
 * a field means changing both.
 */
package br.ufg.minhaufg.models.firebase.restaurant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;

@IgnoreExtraProperties
public class FirebaseMeal implements Parcelable {

    public static final Creator<FirebaseMeal> CREATOR = new Creator<FirebaseMeal>() {
        @Override
        public FirebaseMeal createFromParcel(Parcel parcel) {
            return new FirebaseMeal(parcel);
        }

        @Override
        public FirebaseMeal[] newArray(int i) {
            return new FirebaseMeal[i];
        }
    };

    public Long date;
    /**
     * ArrayList is Serializable, so the whole list is written and read back as one serialized
     * object rather than element by element.
     */
    public ArrayList<String> idAliment;
    public String idMealSchedule;
    public String name;
    public double priceBase;
    public String priceObservation;
    public boolean byWeight;
    public String type;
    public String weekDays;


    public FirebaseMeal() {
        /*Default constructor required for calls to DataSnapshot.getValue(FirebaseMeal.class)*/
    }

    /**
     * byWeight comes last here, after type and weekDays, while its field is declared before them.
     */
    public FirebaseMeal(Long date, ArrayList<String> idAliment, String idMealSchedule, String name,
                        double priceBase, String priceObservation, String type, String weekDays, boolean byWeight) {
        this.date = date;
        this.idAliment = idAliment;
        this.idMealSchedule = idMealSchedule;
        this.name = name;
        this.priceBase = priceBase;
        this.priceObservation = priceObservation;
        this.type = type;
        this.weekDays = weekDays;
        this.byWeight = byWeight;
    }

    public FirebaseMeal(Parcel source) {
        // date is null for meals served on week days, so it goes as a value that may be null.
        this.date = (Long) source.readValue(Long.class.getClassLoader());
        this.idAliment = (ArrayList<String>) source.readSerializable();
        this.idMealSchedule = source.readString();
        this.name = source.readString();
        this.priceBase = source.readDouble();
        this.priceObservation = source.readString();
        this.type = source.readString();
        this.weekDays = source.readString();
        // byWeight travels as one byte, 1 for true and 0 for false. Any nonzero byte reads as
        // true.
        this.byWeight = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue is paired with readValue so that a null date survives the round trip, which a
        // plain writeLong could not carry.
        parcel.writeValue(this.date);
        parcel.writeSerializable(this.idAliment);
        parcel.writeString(this.idMealSchedule);
        parcel.writeString(this.name);
        parcel.writeDouble(this.priceBase);
        parcel.writeString(this.priceObservation);
        parcel.writeString(this.type);
        parcel.writeString(this.weekDays);
        parcel.writeByte((byte) (this.byWeight ? 1 : 0));
    }
}
