package com.solranor.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiSpan;

import com.solranor.text.VerticalTextLayout.HorizontalAlign;

/**
 * A helper class for drawing a line of text with possible styled spans.
 */
class SpanLineLayout {
    /**
     * Marker value for span text; the span character positions themselves use 0xFFFC and 0xFEFF.
     */
    private static final String SPAN_PLACEHOLDER = "\uE235";
    /** pool of reusable instances */
    private static final SpanLineLayout[] pool = new SpanLineLayout[3];
    /** the line text, with placeholder characters for spans */
    private char[] chars;
    /** text location */
    private int start, length;
    private int linkColor;
    private TextPaint paint;
    private CharSequence text;
    /** set of replacement spans found on the line */
    private SpanTracker<ReplacementSpan> replacementSpans = new SpanTracker<>(ReplacementSpan.class);
    /** set of character styles found on the line */
    private SpanTracker<CharacterStyle> characterStyles = new SpanTracker<>(CharacterStyle.class);
    /** scaled spans */
    private SpanTracker<ZoomLevel> scaledSpans = new SpanTracker<>(ZoomLevel.class);
    /** Width of the marks drawn beside styled text */
    private static final int DECORATION_WIDTH = 5;
    private Path path = new Path();
    private FontMetricsInt fontMetrics = new FontMetricsInt();
    private Rect bounds = new Rect();

    private int drawReplacementSpan(Canvas canvas, ReplacementSpan span, CharSequence text, int start, int end,
                                    int left, int vertexY, FontMetricsInt fontMetrics, TextPaint paint) {
        measureSpan(text, span, start, end, bounds, paint, fontMetrics);

        if (span instanceof DynamicDrawableSpan) {
            // Drawable spans get top, baseline and bottom based on vertexY, so their bounds follow
            // the current vertical position.
            span.draw(canvas, this.text, start, end, left, vertexY + bounds.top, vertexY, vertexY + bounds.top + bounds.bottom, paint);
        } else if (span instanceof EmojiSpan) {
            float textSize = paint.getTextSize();
            // Emoji are drawn at 80% of the text size, and the size is restored straight after so
            // the shared paint is unchanged for later runs.
            paint.setTextSize(textSize * 0.8f);
            span.draw(canvas, this.text, start, end, left, bounds.top, vertexY - fontMetrics.top, bounds.bottom, paint);
            paint.setTextSize(textSize);
        } else {
            span.draw(canvas, this.text, start, end, left, bounds.top, vertexY, bounds.bottom, paint);
        }

        // Gives back the span height, which callers add to their vertical position.
        return bounds.bottom;
    }

    private float drawScaledText(Canvas canvas, ZoomLevel zoomLevel, int start, int length, int left,
                                 int vertexYText, FontMetricsInt fontMetrics) {
        float textSize = paint.getTextSize();
        float scale = zoomLevel.getScale();
        int modHeight = fontMetrics.bottom - fontMetrics.top;
        // Half the height freed by scaling; it centres the smaller glyphs across the line. With
        // height 40 and scale 0.5 this is 10.
        float scaleHeight = ((1.0f - scale) * modHeight) / 2;

        // The multiply and divide by modHeight cancel, leaving the text size times the scale.
        paint.setTextSize(textSize * scale * modHeight / modHeight);
        canvas.drawText(chars, start, length, left - fontMetrics.bottom + scaleHeight, vertexYText - fontMetrics.top, paint);
        paint.setTextSize(textSize);
        paint.setTextScaleX(1f);

        // Measured after the size is restored, so the advance returned is the unscaled width.
        return paint.measureText(chars, start, length);
    }

    /**
     * Draws text that is styled.
     *
     * @param canvas the canvas to draw on
     * @param start the string offset
     * @param length the size of the text to draw
     * @param left the left text position
     * @param vertexY the top text position
     * @return the height of the drawn text
     */
    private float drawStyledText(Canvas canvas, int start, final int length, final int left, final int vertexY) {
        int originalColor = paint.getColor();

        if (text instanceof Spannable) {
            // Span positions are in source offsets, so the run start is shifted by this.start.
            characterStyles.loadSpans((Spannable) text, this.start + start, this.start + start + length);
        }

        if (characterStyles.count > 0) {
            int currentPos = this.start + start;
            int textMax = this.start + start + length;
            int y = 0;
            boolean marker;

            while (currentPos < textMax) {
                marker = false;
                int sectionEnd = characterStyles.nextSpanBoundary(currentPos, textMax);

                if (characterStyles.overlaps(currentPos, sectionEnd)) {
                    Spannable spannable = (Spannable) text;
                    // Only the first style found in the section is applied; any others on the same
                    // section are ignored.
                    CharacterStyle characterStyle = spannable.getSpans(currentPos, sectionEnd, CharacterStyle.class)[0];
                    float charWidth;
                    float y2;

                    // the order of spans affects drawing
                    if (characterStyle instanceof ValueCharacterStyle) {
                        marker = true;
                        paint.setColor(((ValueCharacterStyle) characterStyle).getPrimary());
                        charWidth = paint.measureText(chars, currentPos - this.start, sectionEnd - currentPos);
                        // Underline-like marks are bars DECORATION_WIDTH wide placed just before
                        // the -fontMetrics.top offset and running along the run's measured length.
                        canvas.drawRect(left + (-fontMetrics.top - DECORATION_WIDTH), vertexY + y,
                                left + (-fontMetrics.top - DECORATION_WIDTH + DECORATION_WIDTH), vertexY + y + charWidth, paint);
                    } else if (characterStyle instanceof UnderlineSpan) {
                        marker = true;
                        charWidth = paint.measureText(chars, currentPos - this.start, sectionEnd - currentPos);
                        canvas.drawRect(left + (-fontMetrics.top - DECORATION_WIDTH), vertexY + y,
                                left + (-fontMetrics.top - DECORATION_WIDTH + DECORATION_WIDTH), vertexY + y + charWidth, paint);
                    } else if (characterStyle instanceof StrikethroughSpan) {
                        marker = true;
                        charWidth = paint.measureText(chars, currentPos - this.start, sectionEnd - currentPos);
                        // approximate the center
                        y2 = -fontMetrics.top * 0.31349206f - DECORATION_WIDTH;
                        canvas.drawRect(left + y2, vertexY + y, left + y2 + DECORATION_WIDTH, vertexY + y + charWidth, paint);
                    } else if (characterStyle instanceof ClickableSpan) {
                        paint.setColor(linkColor);
                    } else if (characterStyle instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) characterStyle).getForegroundColor());
                    }

                    if (marker) {
                        // Bar styles only colour the bar itself; the text is drawn in the original
                        // colour.
                        paint.setColor(originalColor);
                    }

                }

                y += drawSpannedRun(canvas, currentPos - this.start, sectionEnd - currentPos, left, vertexY + y);
                // The colour goes back after each section so one span's colour does not leak into
                // the next section.
                paint.setColor(originalColor);
                currentPos = sectionEnd;
            }

            return y;
        } else {
            return drawSpannedRun(canvas, start, length, left, vertexY);
        }
    }

    /**
     * A simple method that just draws text vertically on the canvas
     *
     * @param canvas the canvas to draw on
     * @param start the start position of the text to write
     * @param length the length of the text to write
     * @param left the left
     * @param vertexY the top
     * @return the height of the drawn text
     */
    private float drawTextOnPath(Canvas canvas, int start, int length, float left, float vertexY) {
        path.rewind();
        path.moveTo(left, vertexY);
        float height = paint.measureText(chars, start, length);
        path.lineTo(left, vertexY + height);
        // The path runs straight downward, so the glyphs are laid along it and turned to read top
        // to bottom.
        canvas.drawTextOnPath(chars, start, length, path, 0, 0, paint);
        return height;
    }

    /**
     * Calculates the effective horizontal offset on drawing the text.
     *
     * @param measuredWidth the width available for the alignment
     * @param defaultHorizontal force this horizontal alignment
     * @return the effective offset
     */
    private int getAlignedOffset(int measuredWidth, HorizontalAlign defaultHorizontal) {
        int vertexX = 0;
        int lineHeight = fontMetrics.bottom - fontMetrics.top;

        if (defaultHorizontal == HorizontalAlign.Right) {
            // This can be negative when the width is less than the line height; Middle clamps to 0
            // and Right does not.
            vertexX = measuredWidth - lineHeight;
        } else if (defaultHorizontal == HorizontalAlign.Middle) {
            vertexX = measuredWidth > lineHeight ? (measuredWidth - lineHeight) / 2 : 0;
        } else {
            vertexX = 0;
        }

        return vertexX;
    }

    /**
     * Draws section of line based on the spans on the text.
     *
     * @param canvas the canvas to draw on
     * @param start the string offset
     * @param length the size of the text to draw
     * @param left the left text position
     * @param vertexY the top text position
     * @return the height of the drawn text
     */
    private float drawSpannedRun(Canvas canvas, int start, final int length, final int left, final int vertexY) {
        int currentPos, sectionEnd;
        int y = 0;

        if (scaledSpans.count > 0) {
            currentPos = this.start + start;
            sectionEnd = this.start + start + length;

            while (currentPos < sectionEnd) {
                int nextPos = scaledSpans.nextSpanBoundary(currentPos, sectionEnd);
                if (scaledSpans.overlaps(currentPos, nextPos)) {
                    Spannable spanned = (Spannable) text;
                    ZoomLevel zoomLevel = spanned.getSpans(currentPos, nextPos, ZoomLevel.class)[0];
                    y += drawScaledText(canvas, zoomLevel, currentPos - this.start, nextPos - currentPos, left,
                            vertexY + y, fontMetrics);
                } else {
                    y += drawTextOnPath(canvas, currentPos - this.start, nextPos - currentPos, left, vertexY + y);
                }

                currentPos = nextPos;
            }
        } else {
            // The first branch turns start into a source offset by adding this.start, but this
            // call takes start unchanged as an index into chars.
            return drawTextOnPath(canvas, start, length, left, vertexY);
        }

        return y;
    }

    /**
     * Returns an {@link SpanLineLayout} from the object pool if available or creates a new instance.
     *
     * @return a new {@link SpanLineLayout} instance
     */
    static SpanLineLayout obtain() {
        synchronized (pool) {
            // Takes from the highest occupied slot, while recycle fills from the lowest empty one.
            for (int i = pool.length; --i >= 0; ) {
                if (pool[i] != null) {
                    SpanLineLayout spanLayout = pool[i];
                    pool[i] = null;
                    return spanLayout;
                }
            }
        }

        return new SpanLineLayout();
    }

    /**
     * Returns the {@link SpanLineLayout} to the object pool and prepares it for later reuse.
     * <p/>
     * After the instance is recycled, it is considered to be dead, it should not be used
     * by the client.
     *
     * @param spanLineLayout the instance to be recycled
     * @return null
     */
    static SpanLineLayout recycle(SpanLineLayout spanLineLayout) {
        // release references to supplied data
        spanLineLayout.paint = null;
        spanLineLayout.chars = null;
        spanLineLayout.text = null;
        spanLineLayout.replacementSpans.clear();
        spanLineLayout.characterStyles.clear();

        // add it to the pool for later reuse
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] == null) {
                    pool[i] = spanLineLayout;
                    break;
                }
            }
        }

        // Returns null so callers can clear their reference in one assignment.
        return null;
    }

    /**
     * Measures the span into the bounds and restores the font metrics of the paint.
     */
    static void measureSpan(@NonNull CharSequence text, @NonNull ReplacementSpan span, int start, int end, @NonNull Rect bounds, TextPaint paint, @NonNull FontMetricsInt fontMetrics) {
        int width, height;

        FontMetricsInt basicFontMetrics = paint.getFontMetricsInt();
        // getSize may write the span's metrics into fontMetrics; the height is read from them and
        // then they are reset to the paint's own metrics so later drawing uses the normal line
        // values.
        width = span.getSize(paint, text, start, end, fontMetrics);
        height = Math.abs(fontMetrics.bottom - fontMetrics.top);
        fontMetrics.top = basicFontMetrics.top;
        fontMetrics.bottom  = basicFontMetrics.bottom;
        fontMetrics.ascent  = basicFontMetrics.ascent;
        fontMetrics.descent  = basicFontMetrics.descent;
        fontMetrics.leading  = basicFontMetrics.leading;
        bounds.set(0, 0, width, height);
    }

    /**
     * Draws one line of text with styles and spans
     *
     * @param canvas the canvas to draw on
     * @param left the left position
     * @param vertexY the top position
     * @param measuredWidth the width used for the horizontal alignment
     * @param defaultHorizontal force this horizontal alignment
     */
    void draw(Canvas canvas, int left, int vertexY, int measuredWidth, HorizontalAlign defaultHorizontal) {
        path.reset();

        if ((text instanceof Spannable) && replacementSpans.count > 0) {
            int textMax = this.start + length;
            int marginalOffset = 0;
            int nextPos;

            marginalOffset = getAlignedOffset(measuredWidth, defaultHorizontal);

            for (int currentPos = start; currentPos < textMax; currentPos = nextPos) {
                nextPos = this.replacementSpans.nextSpanBoundary(currentPos, textMax);

                if (this.replacementSpans.overlaps(currentPos, nextPos)) {
                    Spannable spannable = (Spannable) text;
                    ReplacementSpan span = spannable.getSpans(currentPos, nextPos, ReplacementSpan.class)[0];

                    if (span instanceof EmojiSpan) {
                        // Only emoji spans get the horizontal alignment offset; other replacement
                        // spans stay at left.
                        vertexY += drawReplacementSpan(canvas, span, text, currentPos, nextPos, left + marginalOffset, vertexY, fontMetrics, paint);
                    } else {
                        vertexY += drawReplacementSpan(canvas, span, text, currentPos, nextPos, left, vertexY, fontMetrics, paint);
                    }
                } else {
                    // Plain text is moved right by the descent so the glyphs sit inside the
                    // column.
                    vertexY += drawStyledText(canvas, currentPos - this.start, nextPos - currentPos,
                            left + fontMetrics.bottom + marginalOffset, vertexY);
                }
            }
        } else {
            drawStyledText(canvas, 0, length, left + fontMetrics.bottom + getAlignedOffset(measuredWidth, defaultHorizontal), vertexY);
        }
    }

    /**
     * If the span applies to the visible range, draw in the background color
     */
    void drawBackground(Canvas canvas, Paint paint, int lineTop, int lineBottom, int textTop, int vertexX, int left, int vertexY, int vertexBottom, boolean lastLine) {
        // Ranges that do not touch this line are skipped; a range that meets it only at an edge
        // does not count.
        if (!(lineTop < this.start + length && lineBottom > this.start)) {
            return;
        }

        float rectTop = (lineTop < this.start ? textTop : textTop + measureUpTo(lineTop - this.start));
        // When the range goes past this line, the fill reaches vertexBottom on the last line and
        // textTop plus vertexY on other lines.
        float rectBottom = (lineBottom > this.start + length ? (lastLine ? vertexBottom : textTop + vertexY) : textTop +
                measureUpTo(lineBottom - this.start));
        canvas.drawRect(vertexX, rectTop, vertexX + left, rectBottom, paint);
    }

    /**
     * Returns the number of characters that fit in the given height
     *
     * @param height the available height
     * @return the character count
     */
    int getBreakIndex(float height) {
        int breakIndex = this.length;

        if ((text instanceof Spannable) && this.replacementSpans.count > 0) {
            breakIndex = 0;
            int textMax = this.start + length;
            float sum = 0;

            for (int currentPos = start; currentPos < textMax; ) {
                int nextPos = this.replacementSpans.nextSpanBoundary(currentPos, textMax);
                if (this.replacementSpans.overlaps(currentPos, nextPos)) {
                    Spannable spannable = (Spannable) this.text;
                    ReplacementSpan span = spannable.getSpans(currentPos, nextPos, ReplacementSpan.class)[0];
                    measureSpan(this.text, span, currentPos, nextPos, bounds, paint, fontMetrics);
                    int charSize = bounds.bottom;

                    // A span is cut only when even half of it would overflow, so a span that
                    // overruns by less than half its size stays on the line.
                    if (charSize + sum > height && charSize / 2.0f + sum > height) {
                        breakIndex = currentPos - this.start;
                        break;
                    }
                    sum += charSize;
                } else {
                    float charSize = paint.measureText(chars, currentPos - this.start, nextPos - currentPos);
                    if (sum + charSize > height) {
                        // Inside plain text the break is found at character level within the
                        // height that is left.
                        return breakIndex + this.paint.breakText(this.chars, currentPos - this.start, nextPos - currentPos, height - sum, null);
                    }
                    sum += charSize;
                }

                breakIndex = nextPos - this.start;
                currentPos = nextPos;
            }
        } else {
            // With no replacement spans the source text is measured directly between its own
            // offsets.
            breakIndex = this.paint.breakText(this.text, this.start, this.start + this.length, true, height, null);
        }

        if (this.length > 0) {
            // A trailing newline stays out of the count when the whole line fits, so it is not
            // treated as visible content.
            if (breakIndex == this.length && this.chars[this.length-1] == '\n') {
                breakIndex--;
            }
        }

        return breakIndex;
    }

    /**
     * Measure the distance from the start of the vertical line in pixels
     *
     * @param pos the position for length calculation
     * @return the height of the line up to the position
     */
    float measureUpTo(int pos) {
        float sum = 0;
        if (pos > 0 && this.chars != null && this.chars.length != 0) {
            int currentPos = this.start;
            int replacements = 0;

            while (currentPos < this.start + pos) {
                // The boundary search stops at pos, so a span that crosses pos is counted only up
                // to pos.
                int nextPos = this.replacementSpans.nextSpanBoundary(currentPos, this.start + pos);

                if (this.replacementSpans.overlaps(currentPos, nextPos)) {
                    // Spans are taken from the loaded list in order, which assumes it is sorted by
                    // position the same way the boundary walk is.
                    ReplacementSpan span = this.replacementSpans.spans[replacements];
                    measureSpan(this.text, span, currentPos, nextPos, bounds, paint, fontMetrics);
                    sum += bounds.top + bounds.bottom;
                    replacements++;
                }

                currentPos = nextPos;
            }

            if (replacements == 0) {
                sum = (int) (paint.measureText(this.chars, 0, pos));
            } else {
                char[] chars = new char[pos];

                for (int i = 0; i < pos; i++) {
                    char c = this.chars[i];
                    // for spans use the zero width space character
                    chars[i] = c == 0xFFFC ? 0xFEFF : c;
                }

                sum += paint.measureText(chars, 0, pos);
            }
        }

        return sum;
    }

    /*
     * Assigns required data
     */
    public void setData(TextPaint paint, CharSequence source, int start, int end, int linkColor) {
        this.paint = paint;
        // Metrics are cached once per setData and used by every later draw and measure call.
        paint.getFontMetricsInt(fontMetrics);
        this.text = source;
        this.start = start;
        this.linkColor = linkColor;
        this.length = end - start;
        boolean containsSpans = false;

        if (source instanceof Spannable) {
            replacementSpans.loadSpans((Spanned) text, start, end);
            characterStyles.loadSpans((Spanned) text, start, end);
            scaledSpans.loadSpans((Spanned) text, start, end);
        } else {
            replacementSpans.clear();
            characterStyles.clear();
            scaledSpans.clear();
        }
        containsSpans = replacementSpans.count > 0;
        this.chars = new char[this.length];
        TextUtils.getChars(source, start, end, this.chars, 0);

        if (containsSpans) {
            // mark each replacement span with a placeholder followed by zero width characters
            int currentPos = start;
            int nextPos = currentPos;
            int textMax = end;
            char[] buf = this.chars;

            while (currentPos < textMax) {
                nextPos = this.replacementSpans.nextSpanBoundary(currentPos, textMax);

                if (this.replacementSpans.overlaps(currentPos, nextPos)) {
                    // The first character of each replacement span becomes 0xFFFC and the rest
                    // 0xFEFF, so the span measures as one object slot.
                    buf[currentPos - start] = 0xFFFC;
                    int spanEnd = nextPos - start;
                    for (int i = currentPos - start + 1; i < spanEnd; i++)
                        buf[i] = 0xFEFF;
                }
                currentPos = nextPos;
            }
        }
    }
}
