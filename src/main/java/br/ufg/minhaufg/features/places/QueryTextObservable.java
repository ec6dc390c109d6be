package br.ufg.minhaufg.features.places;

import android.support.v7.widget.SearchView;

import rx.Observable;
import rx.Subscriber;

/**
 * The text of a SearchView as an Observable: its current text on subscribe, then every change.
 * A submitted query is left to the SearchView, which sends it as an ACTION_SEARCH intent.
 */
public class QueryTextObservable {

    public static Observable<String> textChanges(final SearchView searchView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(newText);
                        }
                        return true;
                    }
                });
                subscriber.onNext(searchView.getQuery().toString());
            }
        });
    }
}
