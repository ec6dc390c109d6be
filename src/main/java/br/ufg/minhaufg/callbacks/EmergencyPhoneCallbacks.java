package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.features.safety.model.EmergencyPhone;

import java.util.ArrayList;

/**
 * Loads the emergency phones: the list on every change, or done when the read is cancelled.
 */
public interface EmergencyPhoneCallbacks {

    void loadPhones(EmergencyPhonesCallback callback, VoidCallback doneCallback);

    interface EmergencyPhonesCallback {
        void onSuccess(ArrayList<EmergencyPhone> phones);
    }

    interface VoidCallback {
        void onDone();
    }
}
