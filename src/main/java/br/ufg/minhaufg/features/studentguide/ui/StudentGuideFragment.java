/*
 * Fills a RecyclerView with SectionAdapter and drives the host activity's states: loading, then
 * content, no content, or failed. onCreateView sets up the recycler and the Firebase section
 * source; onActivityCreated builds the adapter over the section list, restored from
 * "sections_list" after recreation. loadContent clears the list and reloads; reloadSections,
 * called from StudentGuideActivity.onResume, reloads without clearing.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.SectionCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseSectionSource;
import br.ufg.minhaufg.exception.ContentLoadException;
import br.ufg.minhaufg.features.studentguide.model.Section;
import br.ufg.minhaufg.util.ui.fragment.RemoteContentFragment;

import java.util.ArrayList;

/**
 * Loads sections through SectionCallbacks and lists them. The loaded items are saved across
 * recreation.
 */
public class StudentGuideFragment extends RemoteContentFragment {
    private ArrayList<Section> sections;
    private SectionAdapter adapter;
    private RecyclerView sectionsRecycler;
    private SectionCallbacks sectionSource;

    public static StudentGuideFragment newInstance() {
        return new StudentGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_student_guide, container, false);
        this.sectionsRecycler = (RecyclerView) view.findViewById(R.id.student_guide_fragment_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.sectionsRecycler.setLayoutManager(linearLayoutManager);
        setRemoteContentView(this.sectionsRecycler);
        // The source is created with the view, so loadSections can only run after onCreateView.
        this.sectionSource = new FirebaseSectionSource();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            this.sections = savedInstanceState.getParcelableArrayList("sections_list");
        } else {
            this.sections = new ArrayList<>();
        }
        this.adapter = new SectionAdapter(getContext(), this.sections);
        this.sectionsRecycler.setAdapter(this.adapter);
}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's items are saved, and onActivityCreated reads them back into the sections
        // field.
        outState.putParcelableArrayList("sections_list", this.adapter.getItems());
    }

@Override
    public void loadContent() {
        // Both the field and the adapter are emptied before the reload.
        this.sections.clear();
        this.adapter.clearItems();
        loadSections();
    }

    private void loadSections() {
        getRemoteActivity().showLoading();
        sectionSource.loadSections(sections -> {
            // The loaded list replaces whatever the adapter held.
            this.adapter.replaceItems(sections);
            getRemoteActivity().showContent();
            // showContent runs first; showNoContent follows only when the sections field is empty.
            if (this.sections.size() == 0) {
                getRemoteActivity().showNoContent();
            }
        }, error -> {
            // Only a ContentLoadException switches to the failed state; other errors leave the
            // screen in its loading state.
            if (error instanceof ContentLoadException) {
                getRemoteActivity().showFailed();
            }
        });
    }

    public void reloadSections() {
        loadSections();
    }
}
