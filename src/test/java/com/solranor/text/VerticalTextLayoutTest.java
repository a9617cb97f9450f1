package com.solranor.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.widgets.VerticalTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** How a VerticalTextView lays its text out in columns and measures them. */
@RunWith(RobolectricTestRunner.class)
public class VerticalTextLayoutTest {

    private VerticalTextView laidOut(String text, int height) {
        VerticalTextView view = new VerticalTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(20f);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), height);
        return view;
    }

    @Test
    public void eachParagraphStartsANewColumn() {
        VerticalTextLayout layout = laidOut("ab\ncd\nef", 500).getLayout();
        assertEquals(3, layout.getLineCount());
        assertEquals(0, layout.getLineStart(0));
        assertEquals(3, layout.getLineStart(1));
        assertEquals(6, layout.getLineStart(2));
    }

    @Test
    public void longTextWrapsAtWordsIntoColumnsThatFitTheHeight() {
        String text = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu";
        // A column a third of the text's length.
        int height = (int) new VerticalTextView(RuntimeEnvironment.getApplication()).getTextPaint().measureText(text) / 3;
        VerticalTextView view = laidOut(text, height);
        VerticalTextLayout layout = view.getLayout();
        int available = layout.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        assertTrue(layout.getLineCount() > 1);
        for (int line = 0; line < layout.getLineCount(); line++) {
            int start = layout.getLineStart(line);
            int end = line + 1 < layout.getLineCount() ? layout.getLineStart(line + 1) : text.length();
            assertTrue("column " + line + " starts inside a word", start == 0 || text.charAt(start - 1) == ' ');
            String column = text.substring(start, end).trim();
            assertTrue("column " + line + " overflows", layout.getPaint().measureText(column) <= available);
        }
    }

    /** A word longer than a column, after words that leave less than a letter of room, goes on in columns of its own. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongWordAfterANearlyFullColumnGoesOnInColumnsOfItsOwn() {
        VerticalTextView probe = new VerticalTextView(RuntimeEnvironment.getApplication());
        probe.setTextSize(20f);
        android.text.TextPaint paint = probe.getLayout().getPaint();
        // the column holds "ab " and half an x
        int height = (int) (paint.measureText("ab ") + paint.measureText("x") / 2) + probe.getPaddingTop() + probe.getPaddingBottom();
        String text = "ab " + new String(new char[100]).replace('\0', 'x');
        VerticalTextView view = laidOut(text, height);
        VerticalTextLayout layout = view.getLayout();
        int last = layout.getLineStart(layout.getLineCount() - 1);
        assertTrue("the last column from " + last + " overflows",
                paint.measureText(text, last, text.length()) <= layout.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
    }

    /** A long press selects the word under it (the selection's range): without the space before it. */
    @Test
    public void wordRangeIsTheWordAlone() {
        VerticalTextLayout layout = laidOut("ab cd ef", 500).getLayout();
        assertArrayEquals(new int[]{3, 5}, layout.getWordRange(4));
        // a word after the space that opens its column (a line that starts with a space)
        assertArrayEquals(new int[]{4, 6}, laidOut("ab\n cd", 500).getLayout().getWordRange(4));
    }

    /** Given room, a vertical text is as tall as its longest column (as a chat bubble's words are). */
    @Test
    public void aWrappedHeightIsTheLongestColumns() {
        String longest = new String(new char[200]).replace('\0', 'a');
        VerticalTextView view = new VerticalTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(20f);
        view.setText("ab\n" + longest + "\ncd");
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        float run = view.getTextPaint().measureText(longest) + view.getPaddingTop() + view.getPaddingBottom();
        assertTrue(view.getMeasuredHeight() + " for " + run, Math.abs(view.getMeasuredHeight() - run) <= 2);
    }

    /** A web address in a text (as in a chat message's, links on) is a link: a tap on it gives the span listener the address. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAWebAddressReachesTheLinkListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalTextView view = new VerticalTextView(activity);
        view.setCheckLink(true);
        view.setLinkFilter(7);
        String[] tapped = {null};
        view.setSpanClickListener((widget, span, longPress) -> tapped[0] = ((URLSpan) span).getURL());
        view.setText("see https://a.example/x");
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 2000));
        shadowOf(Looper.getMainLooper()).idle();
        VerticalTextLayout layout = view.getLayout();
        VerticalTextLayout.TextPosition at = layout.getPosition(10);
        float x = at.getHorizontal() + layout.getLineWidth(0) / 2f, y = at.getVertical() + 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("https://a.example/x", tapped[0]);
    }

    @Test
    public void moreColumnsMeasureWider() {
        int one = laidOut("ab", 500).getMeasuredWidth();
        int three = laidOut("ab\ncd\nef", 500).getMeasuredWidth();
        assertTrue(one > 0);
        assertTrue(three > one);
    }
}
