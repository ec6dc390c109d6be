/*
 * Robolectric tests for the student guide list screen and the details screen it opens. Each test
 * first writes sections into the database through putSection. It then starts StudentGuideActivity
 * and drains the main looper. Finally it lays the list out at a fixed size so that its view
 * holders exist. Page and image links point at a local MockWebServer, which is started before each
 * test with a single queued 404 answer. openCard taps a card and builds
 * StudentGuideDetailsActivity from the Intent that the tap produced, so the details screen gets
 * the same extras that real navigation would give it.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.features.studentguide.model.Section;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentGuideActivityTest {

    /**
     * Supplies real-looking http URLs for subsection links and section images. The tests compare
     * loaded URLs against it but never read its requests.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.reset();
        // The response must be queued and the server started before any test reads server.url(),
        // which is what putSection does.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the tasks already due on the paused main looper, so work posted during activity setup
     * finishes before the asserts. Delayed tasks are not run, which is why the time-out test uses
     * idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a section under studentsGuide/sections with one subsection per page name. */
    private void putSection(String key, String name, int order, String... pages) {
        // Each subsection's order is its index in pages, and its link is /guia/<key><index>. For
        // example, "matricula" with "Calendário" and "Documentos" gets /guia/matricula0 and
        // /guia/matricula1.
        List<Map<String, Object>> subsections = new ArrayList<>();
        for (int i = 0; i < pages.length; i++) {
            Map<String, Object> subsection = new HashMap<>();
            subsection.put("name", pages[i]);
            subsection.put("link", server.url("/guia/" + key + i).toString());
            subsection.put("order", i);
            subsections.add(subsection);
        }
        Map<String, Object> section = new HashMap<>();
        section.put("name", name);
        section.put("color", "#00796B");
        section.put("imageUrl", server.url("/img/" + key + ".png").toString());
        section.put("order", order);
        section.put("subsections", subsections);
        // setValue replaces the whole node at the key, so a second putSection with the same key
        // overwrites it. Tests that edit single fields must do so after this call.
        sections().child(key).setValue(section);
    }

    private static DatabaseReference sections() {
        // The same path that the tests use afterwards to remove or rewrite single fields of a
        // stored section.
        return ServiceProvider.getFirebaseDatabase().getReference().child("studentsGuide").child("sections");
    }

    private static StudentGuideActivity startGuide() {
        StudentGuideActivity activity = Robolectric.buildActivity(StudentGuideActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView laidOutList(StudentGuideActivity activity) {
        RecyclerView list = activity.findViewById(R.id.student_guide_fragment_recycler_view);
        // A RecyclerView creates and binds view holders only after it is measured and laid out.
        // The 4000 px exact height fits every card in these tests, so
        // findViewHolderForAdapterPosition does not return null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static int visibility(StudentGuideActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the card at the position and starts the details screen with the Intent it sent. */
    private static StudentGuideDetailsActivity openCard(StudentGuideActivity guide, int position) {
        // The position must be laid out, or the view holder lookup yields null.
        // getNextStartedActivity takes the Intent off the shadow's queue, so each tap must be read
        // exactly once.
        laidOutList(guide).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        // Fails early if the tap started anything other than the details screen.
        assertEquals(StudentGuideDetailsActivity.class.getName(), intent.getComponent().getClassName());
        StudentGuideDetailsActivity details =
                Robolectric.buildActivity(StudentGuideDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    @Test
    public void guideShowsHeaderAndSectionCardsInOrder() {
        // Moradia is written first but has order 2. The list is still expected to show Matrícula,
        // with order 1, at position 0.
        putSection("moradia", "Moradia", 2, "Casa do Estudante");
        putSection("matricula", "Matrícula", 1, "Calendário", "Documentos");

        StudentGuideActivity activity = startGuide();

        assertEquals("Guia do Estudante", ((TextView) activity.findViewById(R.id.student_guide_title)).getText().toString());
        assertEquals("Universidade Federal de Goiás", ((TextView) activity.findViewById(R.id.student_guide_subtitle)).getText().toString());
        // Once loading has ended with content, the progress bar and both indicators must be gone.
        assertEquals(View.GONE, visibility(activity, R.id.loading_content_progress_bar));
        assertEquals(View.GONE, visibility(activity, R.id.no_content_available_indicator));
        assertEquals(View.GONE, visibility(activity, R.id.failed_to_load_content_indicator));

        RecyclerView list = laidOutList(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        SectionViewHolder first = (SectionViewHolder) list.findViewHolderForAdapterPosition(0);
        SectionViewHolder second = (SectionViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Matrícula", first.title.getText().toString());
        assertEquals("Moradia", second.title.getText().toString());
        // The subsection names reach the card as HTML loaded into its WebView, one list item per
        // page in order.
        String html = shadowOf(first.subsections).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<li>Calendário</li><li>Documentos</li>"));
    }

    @Test
    public void theAdaptersOwnListHandedBackKeepsItsItemsSorted() {
        putSection("moradia", "Moradia", 2, "Casa do Estudante");
        putSection("matricula", "Matrícula", 1, "Calendário");
        SectionAdapter adapter = (SectionAdapter) laidOutList(startGuide()).getAdapter();

        // After loading, the adapter holds [Matrícula, Moradia]. Moving the head to the tail gives
        // [Moradia, Matrícula], and handing that list back must still leave Matrícula first.
        ArrayList<Section> items = adapter.getItems();
        items.add(items.remove(0));
        adapter.replaceItems(items);

        assertEquals(2, adapter.getItemCount());
        assertEquals("Matrícula", ((Section) adapter.getItems().get(0)).getTitle());
    }

    @Test
    public void cardOpensDetailsWithOnePagePerSubsection() {
        putSection("moradia", "Moradia", 2, "Casa do Estudante");
        putSection("matricula", "Matrícula", 1, "Calendário", "Documentos");
        StudentGuideActivity guide = startGuide();

        StudentGuideDetailsActivity details = openCard(guide, 0);

        // The chosen Section travels to the details screen as a Parcelable extra under this key.
        Section section = details.getIntent().getParcelableExtra("extrasection");
        assertEquals("Matrícula", section.getTitle());
        assertEquals("Matrícula", ((CollapsingToolbarLayout) details.findViewById(R.id.toolbar_layout)).getTitle().toString());
        ViewPager pager = details.findViewById(R.id.webview_viewpager);
        // One page per subsection: Matrícula has two.
        assertEquals(2, pager.getAdapter().getCount());
        // The pager's first child is the WebView of page 0, which must have loaded the first
        // subsection's link.
        WebView page = (WebView) ((ViewGroup) pager).getChildAt(0);
        assertEquals(server.url("/guia/matricula0").toString(), shadowOf(page).getLastLoadedUrl());
        MagicIndicator indicator = details.findViewById(R.id.magic_indicator1);
        // With more than one page, the indicator holds a CircleNavigator.
        assertTrue(indicator.getChildAt(0) instanceof CircleNavigator);

        // A link inside a page goes to an outside viewer.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ufg.br/");
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ufg.br/", link.getDataString());

        // A section with a single page gets no indicator.
        assertEquals(0, ((MagicIndicator) openCard(guide, 1).findViewById(R.id.magic_indicator1)).getChildCount());
    }

    @Test
    public void sectionsWithoutAnImageOrWithAMalformedLinkOpenTheirPages() {
        // Moradia gets order 1, so it becomes card 0.
        putSection("moradia", "Moradia", 1, "Casa do Estudante", "Restaurante");
        // Removing only imageUrl after putSection leaves Moradia without an image while keeping
        // its subsections.
        sections().child("moradia").child("imageUrl").removeValue();
        putSection("matricula", "Matrícula", 2, "Calendário", "Documentos", "Prazos");
        // Subsections are stored as a list, so child "1" is the second one, "Documentos", whose
        // link becomes unparseable.
        sections().child("matricula").child("subsections").child("1").child("link").setValue("nota url");
        StudentGuideActivity guide = startGuide();

        assertEquals(2, ((ViewPager) openCard(guide, 0).findViewById(R.id.webview_viewpager)).getAdapter().getCount());
        ViewPager pager = openCard(guide, 1).findViewById(R.id.webview_viewpager);
        // Three subsections minus the one with the bad link leave two pages.
        assertEquals(2, pager.getAdapter().getCount());
        WebView second = (WebView) ((ViewGroup) pager).getChildAt(1);
        // Page index 1 loads matricula2 rather than matricula1, so the bad subsection is skipped
        // rather than kept as an empty page.
        assertEquals(server.url("/guia/matricula2").toString(), shadowOf(second).getLastLoadedUrl());
    }

    @Test
    public void noSectionsShowsNoContent() {
        // Nothing is written to the database, so loading ends with an empty result.
        StudentGuideActivity activity = startGuide();

        assertEquals(View.VISIBLE, visibility(activity, R.id.no_content_available_indicator));
        assertEquals(View.GONE, visibility(activity, R.id.loading_content_progress_bar));
        assertEquals(View.GONE, visibility(activity, R.id.student_guide_fragment_recycler_view));
    }

    @Test
    public void failedLoadShowsFailureAndTapsReload() {
        // With no sections stored, the screen starts in its no-content state, whose indicator is
        // the one tapped next.
        StudentGuideActivity activity = startGuide();

        // A tap on "no content" loads again; this time the database never answers (its pending
        // answer is dropped), so the source gives up after its time-out.
        activity.findViewById(R.id.no_content_available_indicator).performClick();
        // The progress bar shows right after the tap, before the looper is drained.
        assertEquals(View.VISIBLE, visibility(activity, R.id.loading_content_progress_bar));
        FirebaseDatabase.reset();
        // idleFor moves the paused looper's clock forward and runs the delayed tasks that fall
        // due, so the time-out fires without real waiting. This assumes it is shorter than six
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(View.VISIBLE, visibility(activity, R.id.failed_to_load_content_indicator));
        assertEquals(View.GONE, visibility(activity, R.id.loading_content_progress_bar));

        // Data written only now is found by the reload that the tap on the failure indicator
        // starts.
        putSection("moradia", "Moradia", 1, "Casa do Estudante");
        activity.findViewById(R.id.failed_to_load_content_indicator).performClick();
        idle();
        assertEquals(View.GONE, visibility(activity, R.id.failed_to_load_content_indicator));
        assertEquals(1, laidOutList(activity).getAdapter().getItemCount());
    }
}
