/*
 * Loads the follow-ups of one safety report from the Firebase Realtime Database node
 * safety/reports/<report id>/followUps and turns each stored record into a FollowUp. Each
 * repository instance keeps at most one value listener: loadFollowUps detaches the one from the
 * previous call before attaching a new one, so only the most recently requested report is watched.
 * Every delivery rebuilds the whole list from the snapshot's children and numbers the titles from
 * the child keys.
 */
package br.ufg.minhaufg.callbacks.firebase;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.FollowUpCallbacks;
import br.ufg.minhaufg.features.safety.model.FollowUp;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.models.firebase.safety.FirebaseFollowUp;
import br.ufg.minhaufg.util.DateUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class FirebaseFollowUpRepository implements FollowUpCallbacks {
	private DatabaseReference reportsRef;
	// The last call's listener, removed when the next call attaches its own.
	private DatabaseReference followUpsRef;
	private ValueEventListener followUpsListener;

	public FirebaseFollowUpRepository() {
		FirebaseDatabase database = ServiceProvider.getFirebaseDatabase();
		reportsRef = database.getReference().child("safety").child("reports");
	}

	@Override
	public void loadFollowUps(Report report, FollowUpsCallback followUpsCallback, VoidCallback onFailure) {
		// The listener stays attached until the next call, so onSuccess runs again after every
		// change. onFailure runs only on cancellation.
		if (followUpsListener != null) {
			followUpsRef.removeEventListener(followUpsListener);
		}
		// The report id must be non-null; its toString() is used as the child key under
		// safety/reports.
		followUpsRef = reportsRef.child(report.getId().toString()).child("followUps");
		followUpsListener = followUpsRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				ArrayList<FollowUp> followUps = new ArrayList<FollowUp>();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					FirebaseFollowUp follow = snapshot.getValue(FirebaseFollowUp.class);
					FollowUp followUp = new FollowUp();
					// The stored datetime is used twice: formatted here for the display date, and
					// kept raw as the timestamp below.
					String datetime = DateUtils.formatDateTime(follow.getDatetime());
					// follow-up keys are zero-based indexes
					Integer order = Integer.valueOf(snapshot.getKey()) + 1;
					followUp.setDescription(follow.getDescription());
					followUp.setDate(datetime);
					followUp.setTitle(order.toString());
					followUp.setTimestamp(follow.getDatetime());
					followUps.add(followUp);
				}
				// The list follows the order in which the snapshot yields its children; a missing
				// or empty followUps node delivers an empty list.
				followUpsCallback.onSuccess(followUps);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				onFailure.onDone();
			}
		});
	}
}
