/*
 * Binds Section items to cards in a RecyclerView, with SortedRecyclerAdapter keeping them sorted
 * through the compare hook, lowest order first. bindItem fills the title, a WebView with the
 * subsections as an HTML list and the header image loaded by Glide. bindItemDetails makes the
 * whole card open StudentGuideDetailsActivity with the Section parcelled into the intent.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.studentguide.model.Section;
import br.ufg.minhaufg.features.studentguide.model.Subsection;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

public class SectionAdapter extends SortedRecyclerAdapter<Section, SectionViewHolder> {

    public SectionAdapter(Context context, ArrayList<Section> items) {
        super(context, items);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(SectionViewHolder holder, Section item) {
        bindSectionViewHolder(holder, item);
    }

    @Override
    protected void bindItemDetails(SectionViewHolder holder, Section item) {
        setupClickListener(holder, item);
    }

    @Override
    public int compare(Section o1, Section o2) {
        // Example: sections with orders 3 and 1 compare as positive, so the order-1 section is
        // placed first.
        return compareByOrder(o1, o2);
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.card_student_guide, parent, false);
        return new SectionViewHolder(view);
    }

    protected void bindSectionViewHolder(final SectionViewHolder holder, final Section section) {
        holder.title.setText(section.getTitle());

        // Logging only; a null image URL still reaches Glide below.
        if (section.getImageUrl() == null) {
            timber.log.Timber.i("onBindViewHolder: img is null %s", section.getTitle());
        } else {
            timber.log.Timber.i("onBindViewHolder: img: %s", section.getImageUrl());
        }

        String html = buildSubsectionsHtml(section);

        // With a null base URL the HTML string is rendered as UTF-8 text/html on its own, with no
        // page to resolve relative links against.
        holder.subsections.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // Forwards every touch to holder.itemView and returns false, so the WebView still handles the
        // event too.
        holder.subsections.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.itemView.onTouchEvent(event);
                return false;
            }
        });


        // Center-cropped and cached on disk in its transformed form (DiskCacheStrategy.RESULT),
        // with nav_bg shown if the load fails.
        com.bumptech.glide.Glide.with(getContext())
                .load(section.getImageUrl())
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .error(R.drawable.nav_bg)
                .crossFade()
                .into(holder.image);
    }

    protected void setupClickListener(final SectionViewHolder holder, final Section section) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(getContext(), StudentGuideDetailsActivity.class);
                // The key must match the one read by getParcelableExtra in
                // StudentGuideDetailsActivity.
                intent.putExtra("extrasection", section);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Example: subsections with text "A" and "B" give the style block followed by
     * "<ul><li>A</li><li>B</li></ul>". Text is appended unescaped, so any markup in it is rendered
     * as HTML.
     */
    private String buildSubsectionsHtml(Section section) {
        StringBuilder body = new StringBuilder();

        body.append("<style> ul { padding-left:0;} ul li{list-style-position:inside }</style>");
        body.append("<ul>");
        for (Subsection subsection : section.getSubsections()) {
            body.append("<li>");
            body.append(subsection.getText());
            body.append("</li>");
        }
        body.append("</ul>");

        return body.toString();
    }

    public int compareByOrder(Section s1, Section s2) {
        // The int is boxed to use Integer.compareTo, which returns negative, zero or positive.
        return ((Integer)s1.getOrder()).compareTo(s2.getOrder());
    }
}
