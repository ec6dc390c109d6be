/*
 * Reads the regions node once and turns the Firebase callback into a suspending call. fetchPlaces
 * registers a PlacesValueListener with a ten-second timeout and records it in listeners. Each of
 * onDataReceived, onError and onTimeout removes that listener and resumes the coroutine with a
 * Region list or an exception. cancel calls cancel on every listener still recorded and then
 * empties the list.
 */
package br.ufg.minhaufg.callbacks.firebase

import android.os.Handler
import br.ufg.minhaufg.callbacks.PlacesRepository
import br.ufg.minhaufg.exceptions.AppException
import br.ufg.minhaufg.exceptions.TimeoutException
import br.ufg.minhaufg.features.places.model.Region
import br.ufg.minhaufg.models.firebase.place.CampusInfo
import br.ufg.minhaufg.util.DataCallback
import br.ufg.minhaufg.util.TimeoutValueEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import java.net.MalformedURLException
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class FirebasePlacesRepository(private val regionsReference: DatabaseReference) : PlacesRepository {
    private val listeners = ArrayList<DataCallback>()
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it, so the
     * repository must be created on a thread that has one.
     */
    private val handler = Handler()

    override suspend fun fetchPlaces(): ArrayList<Region> = suspendCoroutine { continuation ->
        val valueEventListener = PlacesValueListener(
            continuation,
            timeout,
            handler,
            regionsReference,
            this
        )
        regionsReference.addListenerForSingleValueEvent(valueEventListener)
        listeners.add(valueEventListener)
    }

    override fun cancel() {
        for (listener in listeners) {
            listener.cancel()
        }
        listeners.clear()
    }

    companion object {
        /**
         * The value is in milliseconds, so 10 seconds, and every instance shares it through the
         * companion.
         */
        private var timeout = 10000L
    }

    class PlacesValueListener(
        private val continuation: Continuation<ArrayList<Region>>,
        timeoutMillis: Long,
        handler: Handler?,
        reference: DatabaseReference?,
        private val repository: FirebasePlacesRepository
    ) : TimeoutValueEventListener(timeoutMillis, handler, reference) {
        override fun onDataReceived(dataSnapshot: DataSnapshot) {
            val list: ArrayList<Region> = ArrayList()
            // The listener removes itself first so that a later cancel skips it once it has
            // finished.
            repository.listeners.remove(this)
            for (child in dataSnapshot.children) {
                val firebaseRegion = child.getValue(CampusInfo::class.java)
                val region = Region()
                region.id = child.key
                region.name = firebaseRegion.name
                try {
                    region.website = URL(firebaseRegion.website)
                    // Paths are appended to the website string with no separator, so the stored
                    // values must supply any slash.
                    region.feedUrl = URL(firebaseRegion.website + firebaseRegion.feedPath)
                    region.eventsUrl = URL(firebaseRegion.website + firebaseRegion.eventsPath)
                } catch (e: MalformedURLException) {
                    Timber.v(e, "There was an error parsing a URL for the region %s.", region.name)
                    // A region with any malformed URL is logged and dropped, and the remaining
                    // children are still converted.
                    continue
                }
                list.add(region)
            }
            // An empty node resumes with an empty list.
            continuation.resume(list)
        }

        override fun onError(databaseError: DatabaseError) {
            repository.listeners.remove(this)
            val exception = AppException()
            // The AppException carries the database error as its cause.
            exception.initCause(databaseError.toException())
            continuation.resumeWithException(exception)
        }

        override fun onTimeout() {
            repository.listeners.remove(this)
            val exception = TimeoutException("operation timed out")
            continuation.resumeWithException(exception)
        }
    }
}
