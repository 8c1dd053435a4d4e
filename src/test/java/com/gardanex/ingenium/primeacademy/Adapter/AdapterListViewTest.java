/*
 * Checks how the question-list adapter renders rows. Each row built by view carries a question
 * number, an answer line and an object layout whose children hold the question text, images and
 * MathView pages. Images are served by the MockWebServer and loaded through Picasso, so one test
 * steps the main looper until a loaded image reaches its span. Another test covers multiple-choice
 * options rendered as HTML and subjective text set in the Kruti Dev font face.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import io.github.kexanie.library.MathView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdapterListViewTest extends AppTestBase {
    /**
     * Served as the raw body of each image answer after Base64 decoding, and also placed inline in
     * one entry of a question's text array.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Points at the MockWebServer, which AppTestBase starts on port 8765.
     */
    private static final String URL = "http://localhost:8765/";

    private ViewGroup view(String questions, int i) {
        // Gson's fromJson reads the single-quoted JSON leniently into a list of maps, which is the
        // form the adapter takes.
        ArrayList list = new Gson().fromJson(questions, ArrayList.class);
        View row = new AdapterListView(context, list).getView(i, null, new FrameLayout(context));
        // Rows are numbered from one, so index 0 shows "Question 1. ".
        assertEquals("Question " + (i + 1) + ". ", text(row, R.id.tv_question_number));
        return row.findViewById(R.id.object_layout);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String math(ViewGroup layout, int child) {
        // MathView shows its text in the body of a minimal HTML page
        String page = shadowOf((MathView) layout.getChildAt(child)).getLastLoadDataWithBaseURL().data;
        // Cuts off the fixed html and body wrapper, leaving only the text the adapter passed in.
        return page.substring("<html><body>".length(), page.length() - "</body></html>".length());
    }

    @Test
    public void singleQuestionShowsTextImagesAndAnswer() throws Exception {
        // Picasso's provider, which a phone creates at start and Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Queues two image answers, one for the question_image link and one for the img tag inside
        // the text.
        for (int k = 0; k < 2; k++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, 0))));
        }
        // The text array mixes a paragraph, the inline image data ending in a quote and closing
        // tag, and an img tag that points at the server.
        ViewGroup layout = view("[{'question_type':'single','question_answer':['B'],'question_image':'"
                + URL + "lv-p.png','question_text_array':['<p>Sum</p>','" + PNG + "\" />','<img src=\""
                + URL + "lv-q.png\">']}]", 0);
        // The answer line sits in the row itself, which is the parent of the object layout.
        assertEquals("Answer: B", text((View) layout.getParent(), R.id.tv_correct_answer));
        TextView question = (TextView) layout.getChildAt(0);
        assertTrue(question.getText().toString().startsWith("1.  Sum"));
        Spanned spanned = (Spanned) question.getText();
        ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // There are two image spans: one for the inline data and one for the served img tag.
        assertEquals(2, images.length);
        assertTrue(layout.getChildAt(1) instanceof PhotoView);
        // Children come in this order: the question text, a zoomable view for question_image, then
        // the answer page.
        assertEquals("Answer: B", math(layout, 2));
        // Both images are requested but in either order, so the paths are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("/lv-p.png", "/lv-q.png")),
                new HashSet<>(Arrays.asList(request().getPath(), request().getPath())));
        // Picasso hands on its loads in batches, 200 ms apart
        waitFor(() -> {
            // Advancing the clock 100 ms per round lets Picasso's delayed batch fire. The check
            // passes once the second span's drawable has the bounds of the loaded image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return images[1].getDrawable().getBounds().width() == 1;
        });
    }

    @Test
    public void eachQuestionTypeAndKrutiDev() {
        String questions = "[{'question_type':'multiple','created_at':'1600000000','question_text':'Pick',"
                + "'question_image':'','question_answer':['A','B'],'option_array':[{'text':'x','image':''},"
                + "{'text':'y','image':'" + URL + "y.png'}]},{'question_type':'subjective','question_image':'',"
                + "'question_text':'<font face=\"Kruti Dev 010\">dey fgUnh dk;Z</font>',"
                + "'question_answer':['<font face=\"Kruti Dev 010\">Hkkjr</font>']}]";
        ViewGroup multiple = view(questions, 0);
        // Multiple answers are joined with a comma and a space.
        assertEquals("Answer: A, B", text((View) multiple.getParent(), R.id.tv_correct_answer));
        String options = math(multiple, 0);
        // Options are appended to the question text as bold lettered lines separated by breaks. An
        // option that has an image adds an img tag for it.
        assertTrue(options, options.startsWith("Pick<br /><br /><B>&nbsp&nbsp&nbspA. </B>x<br /><br />"
                + "<B>&nbsp&nbsp&nbspB. </B>y<br /><html>"));
        assertTrue(options.contains("<img src=\"" + URL + "y.png\""));
        ViewGroup subjective = view(questions, 1);
        // With no question image, the subjective row holds only the question page and the answer
        // page.
        assertEquals(2, subjective.getChildCount());
        // Text in the Kruti Dev font face comes out as the asserted Unicode string without its
        // font tag, prefixed by the row number "2. " for index 1.
        assertEquals("2. \u0915\u092e\u0932 \u0939\u093f\u0928\u094d\u0926\u0940 \u0915\u093e\u0930\u094d\u092f",
                math(subjective, 0));
        assertEquals("Answer: \u092d\u093e\u0930\u0924", math(subjective, 1));
    }
}
