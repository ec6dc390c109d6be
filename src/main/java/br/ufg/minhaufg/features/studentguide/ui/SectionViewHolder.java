/*
 * Keeps the views of one card_student_guide card, looked up once when the holder is created.
 * SectionAdapter, in the same package, reads the package-private fields when it binds a Section.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    /**
     * Renders the HTML list of subsection texts built by SectionAdapter.
     */
    WebView subsections;
    ImageView image;
    RelativeLayout screen;

    public SectionViewHolder(View v) {
        super(v);

        this.image = (ImageView) v.findViewById(R.id.card_student_guide_image);
        this.title = (TextView) v.findViewById(R.id.card_student_guide_title);
        this.subsections = (WebView) v.findViewById(R.id.card_student_guide_subsections);
        this.screen = (RelativeLayout) v.findViewById(R.id.card_student_guide_screen);
    }
}
