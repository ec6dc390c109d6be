/*
 * Loads the student-guide sections stored under studentsGuide/sections in Firebase and turns each
 * child record into a Section with its Subsections. loadSections attaches a
 * TimeoutValueEventListener to that reference and records it in pendingListeners. Whichever of the
 * listener's data, error or timeout overrides runs removes it from that list again. Data passes
 * from SectionDto to Section, and toSubsections does the same for each nested SubsectionDto.
 * Errors reach the caller's ErrorCallback wrapped in a ContentLoadException.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.SectionCallbacks;
import br.ufg.minhaufg.exception.ContentLoadException;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.studentguide.model.Section;
import br.ufg.minhaufg.features.studentguide.model.Subsection;
import br.ufg.minhaufg.models.firebase.section.SectionDto;
import br.ufg.minhaufg.models.firebase.section.SubsectionDto;
import br.ufg.minhaufg.util.DataCallback;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import timber.log.Timber;

public class FirebaseSectionSource implements SectionCallbacks {

    private DatabaseReference reference;
    private Handler handler;
    /**
     * Holds listeners that have not yet answered; each is added right after registration and
     * removed at the start of whichever callback ends it.
     */
    private ArrayList<DataCallback> pendingListeners;

    public FirebaseSectionSource() {
        reference = ServiceProvider.getFirebaseDatabase()
                .getReference()
                .child("studentsGuide")
                .child("sections");
        // Firebase keeps this location cached and synced locally even while no listener is
        // attached.
        reference.keepSynced(true);

        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread that has one; each listener receives it.
        handler = new Handler();
        pendingListeners = new ArrayList<>();
    }

    @Override
    public void loadSections(final SectionsCallback successCallback, final ErrorCallback errorCallback) {

        // The listener receives 5000L, the handler and the reference; its three overrides below
        // are the only places where this request reports back to the caller.
        TimeoutValueEventListener listener = new TimeoutValueEventListener(5000L, handler, reference) {
            @Override
            public void onDataReceived(DataSnapshot dataSnapshot) {
                ArrayList<Section> sections = new ArrayList<>();
                pendingListeners.remove(this);

                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    SectionDto dto = childSnapshot.getValue(SectionDto.class);
                    Section section = new Section();

                    // Fields are copied in snapshot child order; the order value is only stored,
                    // and nothing here sorts by it.
                    section.setTitle(dto.getName());
                    section.setSubtitle(dto.getColor());
                    section.setOrder(dto.getOrder());
                    section.setSubsections(toSubsections(dto));

                    try {
                        section.setImageUrl(new URL(dto.getImageUrl()));
                    } catch (MalformedURLException e) {
                        Timber.e(e, "There was an error parsing a URL for the section %s.", section.getTitle());
                        e.printStackTrace();
                    }

                    sections.add(section);
                }

                successCallback.onSectionsLoaded(sections);
            }

            @Override
            public void onError(DatabaseError databaseError) {
                pendingListeners.remove(this);
                AppException throwable = new ContentLoadException();
                throwable.initCause(databaseError.toException());
                errorCallback.onError(throwable);
            }

            @Override
            public void onTimeout() {
                pendingListeners.remove(this);
                AppException throwable = new ContentLoadException(new TimeoutException("operation timed out"));
                errorCallback.onError(throwable);
            }
        };

        reference.addValueEventListener(listener);
        pendingListeners.add(listener);
    }

    private ArrayList<Subsection> toSubsections(SectionDto sectionDto) {
        ArrayList<Subsection> subsections = new ArrayList<>();

        // A section with no subsections gets an empty list rather than null.
        if (sectionDto.getSubsections() != null) {
            for (SubsectionDto subsectionDto : sectionDto.getSubsections()) {
                Subsection subsection = new Subsection();
                subsection.setText(subsectionDto.getName());
                subsection.setOrder(subsectionDto.getOrder());

                try {
                    subsection.setUrl(new URL(subsectionDto.getLink()));
                } catch (MalformedURLException e) {
                    Timber.e(e, "There was an error parsing a URL for the subsection link %s.", subsection.getText());
                    e.printStackTrace();
                }

                subsections.add(subsection);
            }
        }

        return subsections;
    }
}
