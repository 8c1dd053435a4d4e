// Stand-in for io.github.kexanie.library:MathView (not served by any registry). It shows the text
// in a minimal HTML page and renders no TeX.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows a piece of (HTML) text; the engine choice has no effect.
 */
public class MathView extends WebView {

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(int engine) {
    }

    /** Shows the text, as given, in the body of a minimal HTML page. */
    public void setText(String text) {
        loadDataWithBaseURL("about:blank", "<html><body>" + text + "</body></html>",
                "text/html", "utf-8", null);
    }
}
