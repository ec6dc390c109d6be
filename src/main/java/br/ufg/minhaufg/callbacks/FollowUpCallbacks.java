package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.features.safety.model.FollowUp;
import br.ufg.minhaufg.features.safety.model.Report;

import java.util.ArrayList;

/**
 * Loads a report's follow-ups: the list on every change, or done when the read is cancelled.
 */
public interface FollowUpCallbacks {

    void loadFollowUps(Report report, FollowUpsCallback followUpsCallback, VoidCallback onFailure);

    interface FollowUpsCallback {
        void onSuccess(ArrayList<FollowUp> followUps);
    }

    interface VoidCallback {
        void onDone();
    }
}
