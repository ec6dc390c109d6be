package br.ufg.minhaufg.features.safety.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step in a report's handling: its text (question), its formatted date (response), its
 * 1-based number (title) and its time in epoch milliseconds.
 */
public class FollowUp implements Parcelable {
    private String question;
    private String response;
    private String title;
    private Long timestamp;

    public FollowUp() {
    }

    protected FollowUp(Parcel in) {
        question = in.readString();
        response = in.readString();
        title = in.readString();
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(response);
        dest.writeString(title);
        dest.writeValue(timestamp);
    }

    public static final Creator<FollowUp> CREATOR = new Creator<FollowUp>() {
        @Override
        public FollowUp createFromParcel(Parcel in) {
            return new FollowUp(in);
        }

        @Override
        public FollowUp[] newArray(int size) {
            return new FollowUp[size];
        }
    };
}
