/*
 * Reads the emergency phone list from safety/phones in the Firebase Realtime Database and turns
 * each child into an EmergencyPhone: region becomes the name, phone the number, and order the
 * priority. The constructor creates the reference and marks it keepSynced. Each loadPhones call
 * attaches another listener and never removes earlier ones, so callback runs again on every later
 * change, once for each attached listener. doneCallback runs only when the read is cancelled.
 */
package br.ufg.minhaufg.callbacks.firebase;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.EmergencyPhoneCallbacks;
import br.ufg.minhaufg.features.safety.model.EmergencyPhone;
import br.ufg.minhaufg.models.firebase.safety.FirebaseEmergencyPhone;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class FirebasePhoneRepository implements EmergencyPhoneCallbacks {
	private DatabaseReference phonesRef;

	public FirebasePhoneRepository() {
		FirebaseDatabase database = ServiceProvider.getFirebaseDatabase();
		phonesRef = database.getReference().child("safety").child("phones");
		phonesRef.keepSynced(true);
	}

	@Override
	public void loadPhones(final EmergencyPhonesCallback callback, final VoidCallback doneCallback) {
		phonesRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				ArrayList<EmergencyPhone> emergencyPhones = new ArrayList<EmergencyPhone>();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					FirebaseEmergencyPhone phone = snapshot.getValue(FirebaseEmergencyPhone.class);
					EmergencyPhone emergencyPhone = new EmergencyPhone();
					emergencyPhone.setName(phone.getRegion());
					emergencyPhone.setNumber(phone.getPhone());
					// The order value is only copied into priority; nothing here sorts the list by
					// it.
					emergencyPhone.setPriority(phone.getOrder());
					emergencyPhones.add(emergencyPhone);
				}
				// The whole list is rebuilt on every delivery; an empty or missing node delivers
				// an empty list.
				callback.onSuccess(emergencyPhones);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				doneCallback.onDone();
			}
		});
	}
}
