/*
 * Lays a Spannable out in vertical columns: each "line" is a column placed left to right, and its
 * text runs downward. layoutLines splits the text at newlines into paragraphs. createLine and
 * breakLine then wrap each paragraph, using a line BreakIterator and Paint measurements, into
 * columns whose run fits within the height minus vertical padding. Each column's start offset,
 * thickness and run length go into three SparseIntArrays keyed by column index, and every geometry
 * query (getLineX, getLineForOffset, getLineTop, findPosition, getOffsetAt) and the draw path read
 * them back. Text, typeface or height changes must go through a method that calls layoutLines
 * before drawing or hit-testing sees the new columns, and each layout first re-runs prepareSpans,
 * which rewrites emoji, link and ZoomLevel spans on the text in place.
 */
package com.solranor.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.text.util.Linkify;
import android.util.SparseIntArray;

import androidx.emoji2.text.EmojiCompat;

import com.solranor.text.emoji.EmojiRegistry;
import com.solranor.widgets.VerticalTextView;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerticalTextLayout {

  /**
   * Matches a bracket pair around four or five arbitrary characters, e.g. "[abcd]" but not "[ab]";
   * prepareSpans turns a match into an EmojiSpan only when EmojiRegistry accepts the whole
   * bracketed match.
   */
  public static final String EMOJI_CODE_PATTERN = "\\[(.{4,5})]";


  public static final char NEWLINE = '\n';
  /**
   * With maxLines equal to this, layoutLines lays the whole text as one paragraph with no wrap
   * limit, and an unbounded layout always reports exactly one column.
   */
  private static final int SINGLE_LINE = 1;
  /**
   * Static scratch rectangle shared by every instance, which is why getVisibleRange locks on it
   * while reading clip bounds.
   */
  private static final Rect TEMP_RECT = new Rect();
  /**
   * Marks fixedWidth and maxLines as not set; as the last line of a packed range it marks an empty
   * visible range that draw rejects.
   */
  private static final int UNSET = -1;
  /**
   * Floor for measureHeight's result and its value for empty text.
   */
  protected static final int DEFAULT_LINE_SIZE = 50;

  /**
   * When true, prepareSpans strips clickable spans and skips link detection, drawText ignores
   * maxLines, and measureWidth reserves exactly maxLines columns.
   */
  private final boolean unbounded;
  /**
   * Spans are added and removed on this object directly, so a Spannable handed to setText carries
   * the emoji, link and ZoomLevel spans afterwards.
   */
  protected Spannable text;
  /**
   * A private copy of the caller's paint, so size, typeface and color changes here stay local.
   */
  protected final TextPaint paint;
  /**
   * Shared by the active-span highlight, background spans and selection; the latter two swap its
   * color and restore it, so the color set by setSelectionColor is what the active span is drawn
   * with.
   */
  protected final Paint backgroundPaint;
  /**
   * Filled by updateFontMetrics; lineHeight is derived from it and it is handed to
   * SpanLineLayout.measureSpan for replacement spans.
   */
  protected Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

  /**
   * Set only by setWidth; getLeftOffset subtracts horizontal padding from it to align the block of
   * columns.
   */
  private int availableWidth;
  private int layoutKey;
  /**
   * Scratch output of SpanLineLayout.measureSpan: bottom is read as the span's run length down the
   * column and right as the column thickness it needs.
   */
  private Rect bounds = new Rect();

  /**
   * Full vertical extent including padding; the usable run per column is this minus top and bottom
   * padding.
   */
  int height;
  private TextUtils.TruncateAt ellipsize;
  protected final SpanTracker<ClickableSpan> clickableSpans = new SpanTracker<>(ClickableSpan.class);
  protected int maxLines = UNSET;
  /**
   * Font line height (metrics bottom minus top), the default column thickness when no fixed width
   * is set.
   */
  protected int lineHeight;
  /**
   * Column being filled during layout; breakLine and layoutReplacementSpan advance it when a
   * column overflows, and layoutLines advances it after each paragraph so every paragraph begins a
   * new column.
   */
  private int currentLine;
  /**
   * Extra horizontal gap inserted between neighbouring columns.
   */
  float lineSpacing;

  protected VerticalAlign verticalAlign = VerticalAlign.Top;
  protected HorizontalAlign horizontalAlign = HorizontalAlign.Left;
  private boolean hasLinks;
  private ClickableSpan activeSpan;
  /**
   * Read during prepareSpans, so a change takes effect at the next layout; also gates
   * selectClickableSpanAt.
   */
  private boolean linksEnabled = false;
  /**
   * Text offset where each column begins; getLineEnd reads the next column's entry, so keys must
   * run densely from 0.
   */
  private final SparseIntArray lineStarts = new SparseIntArray();
  /**
   * Horizontal thickness of each column, never below the effective line height because
   * setLineWidth only grows it.
   */
  private final SparseIntArray lineWidths = new SparseIntArray();
  /**
   * Measured run length of text down each column, used for vertical alignment, hit tests and
   * measureHeight.
   */
  SparseIntArray lineHeights = new SparseIntArray();
  private int offsetY = 0;

  private boolean laidOut = false;

  /**
   * When set, replaces every column's thickness in getLineWidth, getLineX and
   * getEffectiveLineHeight.
   */
  private int fixedWidth = UNSET;
  private int linkifyFlags = 0;
  /**
   * One LineInfo per newline-separated paragraph from the last layout.
   */
  protected final List<LineInfo> lines = new ArrayList<>();
  /**
   * Supplies padding, size, scroll, context and invalidation.
   */
  VerticalTextView view;

  /**
   * view and height are assigned and the font metrics read before setText, because setText lays
   * out immediately and reads padding, height and lineHeight.
   */
  public VerticalTextLayout(VerticalTextView view, int height, CharSequence text, TextPaint paint, boolean unbounded) {
    this.view = view;
    this.height = height;
    this.paint = new TextPaint();
    this.paint.set(paint);
    this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    updateFontMetrics();
    setText(text);

    this.unbounded = unbounded;
  }

  /**
   * With ignoreBoundaries true it scans backward for the last column starting at or before offset;
   * otherwise it scans forward for the first column ending at or after offset. With columns
   * starting at 0 and 10, offset 10 gives column 1 in the first mode and column 0 in the second.
   */
  private int findLineIndex(int offset, boolean ignoreBoundaries) {
    int line;
    int numLines = getLineCount();
    if (ignoreBoundaries) {
      for (line = numLines - 1; line >= 0; line--) {
        if (getLineStart(line) <= offset) {
          break;
        }
      }
    } else {
      for (line = 0; line < numLines; line++) {
        if (offset <= getLineEnd(line)) {
          break;
        }
      }
    }
    // Nothing found backward gives 0; an offset past every column end gives numLines, one past the
    // last column.
    if (line < 0) {
      line = 0;
    } else if (line > numLines - 1) {
      line = numLines;
    }
    return line;
  }

  /**
   * A hit needs the vertical coordinate inside the column's run (top to top plus its length) and
   * the horizontal one inside both the whole block and the hit column's thickness.
   */
  private boolean hitsText(TextPosition position) {
    if (getLineCount() == 0) {
      return false;
    }
    final int line = getLineForOffset(position.getHorizontalInt());
    final int lineTop = getLineTop(line);
    final int lineHeight = this.lineHeights.get(line);

    if (position.getVertical() < lineTop || position.getVertical() > lineTop + lineHeight) {
      return false;
    }
    int numLines = getLineCount();
    int lineHeightEffective = getEffectiveLineHeight();
    float lineSpacingX = lineSpacing;
    // Block width from uniform columns: for 3 columns of 40 with spacing 4 this is 3 * 44 - 4 =
    // 128.
    float totalWidth = numLines * (lineHeightEffective + lineSpacingX) - lineSpacingX;
    if (position.getHorizontalInt() < getLineX(0) || position.getHorizontalInt() > getLeftOffset() + (int) (totalWidth)) {
      return false;
    }
    if (position.getHorizontal() > getLineX(line) + getEffectiveLineHeight()) {
      return false;
    }
    return true;
  }

  /**
   * Returns the last line stored in the low 32 bits by packRange.
   */
  private static int getLowInt(long visibleRange) {
    return (int) (visibleRange & 0xFFFFFFFF);
  }

  /**
   * Returns the first line stored in the high 32 bits; the unsigned shift keeps the low half from
   * leaking in.
   */
  private static int getHighInt(long visibleRange) {
    return (int) (visibleRange >>> 32);
  }

  /**
   * Only the horizontal clip matters, since columns are spread left to right; each clipped edge is
   * converted to a column with getLineForOffset.
   */
  private long getVisibleRange(Canvas canvas) {
    int left;
    int right;
    synchronized (TEMP_RECT) {
      if (!canvas.getClipBounds(TEMP_RECT)) {
        // Negative range. There is no text to render.
        return packRange(0, UNSET);
      }
      left = TEMP_RECT.left;
      right = TEMP_RECT.right;
    }
    // Clamps the clip to the start of the view and to the right edge of the laid-out block; if
    // nothing remains, an empty range is returned.
    int firstLine = Math.max(left, 0);
    int lastLine = Math.min(getLeftOffset() + getTotalWidth(), right);
    if (firstLine >= lastLine) {
      // Negative range. There is no text to render.
      return packRange(0, UNSET);
    }
    firstLine = getLineForOffset(firstLine);
    lastLine = getLineForOffset(lastLine);
    return packRange(firstLine, lastLine);
  }

  /**
   * Backward mode returns the index just after the nearest space before start, or 0; forward mode
   * returns the index of the next space after start, or the length. For "ab cd" with start 4 the
   * two modes give 3 and 5, i.e. "cd".
   */
  private int findWordBoundary(int start, String line, boolean background) {
    int min = 0;
    int max = line.length();
    if (max == 0) {
      return 0;
    }
    int p;
    if (background) {
      p = start - 1;
      min = 0;
      if (p < min) {
        return 0;
      }
      while (!(line.charAt(p) == ' ' || p <= min)) {
        p--;
      }
      if (line.charAt(p) == ' ') {
        p++;
      }
    } else {
      p = start + 1;
      max = line.length();

      if (p >= max) {
        return max;
      }
      while (!(p >= max || line.charAt(p) == ' ')) {
        p++;
      }
    }
    return p;
  }

  /**
   * Total width here counts every column plus spacing, or one effective line height when there are
   * no columns. With 280 px available, 10 px left padding and columns 40 + 4 + 40 = 84, Middle
   * gives 108 and Right gives 206. A block at least as wide as the space always starts at the left
   * padding.
   */
  private int getLeftOffset() {
    final int availableWidth = this.availableWidth - view.getPaddingRight() - view.getPaddingLeft();
    int totalWidth;
    final int lineCount = getLineCount();
    if (lineCount > 0) {
      totalWidth = 0;
    } else {
      totalWidth = getEffectiveLineHeight();
    }
    for (int i = 0; i < getLineCount(); i++) {
      if (i > 0) {
        totalWidth += lineSpacing;
      }
      totalWidth += getLineWidth(i);
    }
    if (totalWidth >= availableWidth) {
      return view.getPaddingLeft();
    }
    if (horizontalAlign == HorizontalAlign.Middle) {
      return (availableWidth - totalWidth) / 2 + view.getPaddingLeft();
    }
    if (horizontalAlign == HorizontalAlign.Right) {
      return availableWidth - totalWidth + view.getPaddingLeft();
    }
    // Default case HorizontalAlign.Left.
    return view.getPaddingLeft();
  }

  /**
   * Lays out one paragraph beginning at text offset start, carrying the run length used so far
   * across segments so that text and replacement spans can share a column. It returns the
   * paragraph's LineInfo with the number of columns it used.
   */
  private LineInfo createLine(String str, int start, int lineMaxWidth) {
    LineInfo info = new LineInfo();
    info.lineStart = start;
    info.length = str.length();
    // First column index of this paragraph, kept to count its columns at the end.
    int lineStart = this.currentLine;

    // The paragraph's first column is registered even for empty text, so an empty paragraph still
    // owns a column.
    setLineStart(currentLine, start);
    setLineWidth(currentLine, getEffectiveLineHeight());
    final BreakIterator breakIt = BreakIterator.getLineInstance();
    final SpanTracker<ReplacementSpan> replacements = new SpanTracker<>(ReplacementSpan.class);
    final int spanEnd = str.length() + start;
    replacements.loadSpans(this.text, start, spanEnd);
    if (replacements.count > 0) {
      float lineWidthSoFar = 0f;
      int spanBoundaryStart = start;
      // Computed once for the paragraph's first column and reused for every replacement span in
      // it.
      int lineWidthMax = getLineMaxWidth(lineMaxWidth, currentLine);

      while (spanBoundaryStart < spanEnd) {
        final int spanBoundaryEnd = replacements.nextSpanBoundary(spanBoundaryStart, spanEnd);
        if (replacements.overlaps(spanBoundaryStart, spanBoundaryEnd)) {
          lineWidthSoFar = layoutReplacementSpan(spanBoundaryStart, spanBoundaryEnd, lineWidthSoFar, lineWidthMax);
        } else {
          // offsetStart lets breakLine turn segment-relative indices into text offsets: paragraph
          // at 20, segment at 25, word at 3 gives a column start at 28.
          lineWidthSoFar = breakLine(breakIt,
              str.substring(spanBoundaryStart - start, spanBoundaryEnd - start),
              lineMaxWidth,
              lineWidthSoFar,
              start,
              spanBoundaryStart - start);
          // Since setLineWidth keeps the maximum, this only guarantees the minimum thickness and
          // never shrinks a width a span set.
          setLineWidth(currentLine, getEffectiveLineHeight());
        }
        spanBoundaryStart = spanBoundaryEnd;
      }
    } else {
      breakLine(breakIt, str, lineMaxWidth, 0.0f, start, 0);
    }
    // Columns spanned, counting the first one.
    info.lineCount = currentLine - lineStart + 1;
    info.breakIterator = breakIt;
    return info;
  }

  // Places a replacement span, moving it to a new line when it does not fit.
  private float layoutReplacementSpan(int spanStart, int spanEnd, float lineWidthSoFar, int lineWidthMax) {
    // Uses the first ReplacementSpan covering the segment; the segment boundaries come from
    // SpanTracker so it is one span's range.
    ReplacementSpan replacement = text.getSpans(spanStart, spanEnd, ReplacementSpan.class)[0];
    SpanLineLayout.measureSpan(text, replacement, spanStart, spanEnd, bounds, paint, fontMetrics);
    int spanTotalWidth = bounds.bottom;
    // A span that does not fit closes the current column at its reached length and opens a new
    // column starting at the span, whose length begins at the span's length.
    if (spanTotalWidth + lineWidthSoFar > lineWidthMax) {
      lineHeights.put(currentLine, (int) lineWidthSoFar);
      lineWidthSoFar = bounds.bottom;
      currentLine++;
      setLineStart(currentLine, spanStart);
      // The new column's thickness comes from the measured span width, raised to at least the
      // effective line height.
      setLineWidth(currentLine, bounds.right);
      lineHeights.put(currentLine, (int) lineWidthSoFar);
    } else {
      lineWidthSoFar += spanTotalWidth;
      lineHeights.put(currentLine, (int) lineWidthSoFar);
      setLineWidth(currentLine, bounds.right);
    }
    return lineWidthSoFar;
  }

  /**
   * Places the break-iterator segments of substring greedily and returns the run length reached in
   * the last column, so createLine can continue the same column. With a 100 px limit, 70 used and
   * a 40 px word, the word does not fit and, since it fits a fresh column, it starts a new column
   * with 40 used.
   */
  private float breakLine(BreakIterator breakIt, String substring, int maxWidth, float lineWidthSoFar, int start, int offsetStart) {
    breakIt.setText(substring);
    int lineWidthMax = getLineMaxWidth(maxWidth, currentLine);
    int wordStart = 0;
    int wordEnd = breakIt.next();
    while (wordEnd != BreakIterator.DONE) {
      String next = substring.substring(wordStart, wordEnd);
      float numSpaceWidth = paint.measureText(next);

      float calcWidth = lineWidthSoFar + numSpaceWidth;
      if (calcWidth > lineWidthMax) {
        // A word longer than a whole fresh column is split instead of moved, filling the rest of
        // this column first.
        if (numSpaceWidth > getLineMaxWidth(maxWidth, currentLine + 1)) {
          float[] currentLineWidth = new float[1];
          // breakText measures from the word's start, so the fitted character count is added to
          // wordStart to get an index in substring.
          int breakIndex = wordStart
              + paint.breakText(next, true, lineWidthMax - lineWidthSoFar, currentLineWidth);
          // If not even one character fits, the word moves to a fresh column; on an empty column
          // the loop stops so it cannot spin forever.
          if (wordStart == breakIndex) {
            if (lineWidthSoFar == 0.0f) {
              break;
            }
            lineHeights.put(currentLine, (int) lineWidthSoFar);
            currentLine++;
            lineWidthMax = getLineMaxWidth(maxWidth, currentLine);
            setLineStart(currentLine, start + wordStart + offsetStart);
            setLineWidth(currentLine, getEffectiveLineHeight());
            lineWidthSoFar = 0.0f;
            continue;
          }
          // The fitted prefix's width completes this column; the next column starts at the split
          // point with nothing used yet.
          lineWidthSoFar += currentLineWidth[0];
          lineHeights.put(currentLine, (int) lineWidthSoFar);
          currentLine++;
          lineWidthMax = getLineMaxWidth(maxWidth, currentLine);
          setLineStart(currentLine, start + breakIndex + offsetStart);
          setLineWidth(currentLine, getEffectiveLineHeight());
          lineWidthSoFar = 0.0f;
          if (breakIndex < wordEnd) {
            // Keep measuring the rest of the word on the new line.
            wordStart = breakIndex;
            // continue skips breakIt.next(), so the same wordEnd is kept and only the remainder is
            // measured again.
            continue;
          }
        } else {
          // The whole word moves: the current column closes at its reached length and the next one
          // begins at the word with its width already used.
          lineHeights.put(currentLine, (int) lineWidthSoFar);
          currentLine++;
          lineWidthMax = getLineMaxWidth(maxWidth, currentLine);
          lineWidthSoFar = numSpaceWidth;
          lineHeights.put(currentLine, (int) lineWidthSoFar);
          setLineStart(currentLine, start + wordStart + offsetStart);
          setLineWidth(currentLine, getEffectiveLineHeight());
        }
      } else {
        // The word fits, so the column's recorded length grows with it.
        lineWidthSoFar = calcWidth;
        lineHeights.put(currentLine, (int) lineWidthSoFar);
      }
      wordStart = wordEnd;
      wordEnd = breakIt.next();
    }
    return lineWidthSoFar;
  }

  private void setLineStart(int line, int start) {
    lineStarts.put(line, start);
  }

  private boolean hasLinksSet() {
    return hasLinks;
  }

  /**
   * Missing keys read as 0, so the result is the largest of the stored width, the effective line
   * height and lineWidth; with line height 40, a request of 56 stores 56 and a later 40 keeps 56.
   */
  private void setLineWidth(int index, int lineWidth) {
    lineWidths.put(index, Math.max(Math.max(lineWidths.get(index), getEffectiveLineHeight()), lineWidth));
  }

  /**
   * Picks the first tracked clickable span with start ≤ offset < end, and requests a redraw when a
   * span is active.
   */
  private boolean selectClickableSpanAt(int offset) {
    if (linksEnabled && hasLinksSet()) {
      // Select the clickable span that covers offset.
      for (int i = 0; i < clickableSpans.count; i++) {
        if (clickableSpans.starts[i] <= offset && clickableSpans.ends[i] > offset) {
          activeSpan = clickableSpans.spans[i];
          break;
        }
      }
      if (activeSpan != null) {
        view.invalidate();
        return true;
      }
    }
    return false;
  }

  /**
   * Code-point range treated as single emoji characters, used by getPrevOffset to step over runs
   * of them.
   */
  private boolean isEmojiChar(char ch) {
    return (ch >= 0xE264 && ch <= 0xE34F);
  }

  /**
   * Clears column and paragraph data only; spans on the text and laidOut are left as they are.
   */
  private void reset() {
    currentLine = 0;
    lineStarts.clear();
    lineWidths.clear();
    lineHeights.clear();
    lines.clear();
  }

  /**
   * The padded area is shifted by the view's scroll so the clip matches the scrolled canvas.
   */
  private void clipToPadding(Canvas canvas) {
    final float left = view.getPaddingLeft();
    final float right = view.getWidth() - view.getPaddingRight();
    final float top = view.getPaddingTop();
    final float bottom = view.getHeight() - view.getPaddingBottom();
    final int scrollX = view.getScrollX();
    final int scrollY = view.getScrollY();
    canvas.clipRect(left + scrollX, top + scrollY, right + scrollX, bottom + scrollY);
  }

  private boolean isTextEmpty() {
    return TextUtils.isEmpty(text);
  }

  /**
   * The argument becomes the stored height; with empty text or no room inside padding only the
   * reset happens and laidOut keeps its value.
   */
  private void layoutLines(int height) {
    this.height = height;
    reset();
    final int emHeight = height - (view.getPaddingBottom() + view.getPaddingTop());
    if (!TextUtils.isEmpty(text) && emHeight > 0) {
      prepareSpans();
      // Single-line mode lays the entire text, newlines included, as one paragraph with no wrap
      // limit.
      if (maxLines == SINGLE_LINE) {
        String line = text.toString();
        LineInfo info = createLine(line, 0, Integer.MAX_VALUE);
        info.paragraphIndex = 0;
        lines.add(info);
      } else {
        int i = 0;
        int length = text.length();
        int end;
        // Using <= makes an index equal to the length produce a paragraph: "ab\n" yields "ab" at 0
        // and an empty paragraph at 3, and an empty string is avoided by the check above.
        while (i <= length) {
          end = TextUtils.indexOf(text, '\n', i, length);
          if (end < 0) {
            end = length;
          }
          LineInfo lineInfo = createLine(text.subSequence(i, end).toString(), i, emHeight);
          lineInfo.paragraphIndex = lines.size();
          lines.add(lineInfo);
          currentLine += 1;
          i = end + 1;
        }
      }
      laidOut = true;
    }
  }

  /**
   * Collects background spans over the visible columns' text range and draws each clipped to its
   * columns, restoring the paint color afterwards.
   */
  private void drawBackgroundSpans(Canvas canvas, int startLine, int endLine) {
    final int selectionStart = getLineStart(startLine);
    final int selectionEnd = getLineEnd(endLine);
    final BackgroundColorSpan[] spans = text.getSpans(selectionStart, selectionEnd, BackgroundColorSpan.class);
    final int previous = backgroundPaint.getColor();
    for (BackgroundColorSpan span : spans) {
      final int spanStart = text.getSpanStart(span);
      final int spanEnd = text.getSpanEnd(span);
      backgroundPaint.setColor(span.getBackgroundColor());
      drawRange(canvas, spanStart, spanEnd, backgroundPaint, true);
    }
    backgroundPaint.setColor(previous);
  }

  private void prepareSpans() {
    if (!TextUtils.isEmpty(this.text)) {
      // Remove old spans
      for (Object span : text.getSpans(0, text.length(), Object.class)) {
        // Spans this class adds itself are removed first so that repeated layouts do not stack
        // duplicates.
        if (span instanceof EmojiSpan || span instanceof ZoomLevel) {
          this.text.removeSpan(span);
        } else {
          // Clickable spans are stripped whenever links cannot be active: unbounded layouts or
          // links disabled.
          if (span instanceof ClickableSpan && (unbounded || !linksEnabled)) {
            this.text.removeSpan(span);
          }
        }
      }
    }

    Pattern pattern = Pattern.compile(EMOJI_CODE_PATTERN);
    Matcher matcher = pattern.matcher(this.text);
    while (matcher.find()) {
      if (EmojiRegistry.getInstance().isEmojiCode(matcher.group())) {
        EmojiSpan span = new EmojiSpan(view.getContext(), matcher.group());
        this.text.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // When EmojiCompat has loaded, each emoji2 EmojiSpan from the processed copy is set on this
    // text at the same offsets with the same flags.
    try {
      if (EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
        CharSequence processed = EmojiCompat.get().process(this.text);
        if (processed instanceof Spannable) {
          Spannable spanText = (Spannable) processed;
          androidx.emoji2.text.EmojiSpan[] emojiSpans = spanText.getSpans(0, processed.length(), androidx.emoji2.text.EmojiSpan.class);
          for (androidx.emoji2.text.EmojiSpan span : emojiSpans) {
            int spanStart = spanText.getSpanStart(span);
            int spanEnd = spanText.getSpanEnd(span);
            this.text.setSpan(span, spanStart, spanEnd, spanText.getSpanFlags(span));
          }
        }
      }
    } catch (Exception ex) {
      // EmojiCompat may not be initialized.
    }

    // Clickable spans are only tracked when links can be active; otherwise clickableSpans keeps
    // what it last loaded.
    if (!unbounded && linksEnabled) {
      // Scan for clickable spans.
      final SpanTracker<DataClickableSpan> dataSpans = new SpanTracker<>(DataClickableSpan.class);
      dataSpans.loadSpans(this.text, 0, this.text.length());
      // Only the email, phone and web bits of linkifyFlags are passed on; any other bits are
      // dropped.
      int linkifyMask = 0;
      if ((this.linkifyFlags & Linkify.EMAIL_ADDRESSES) != 0) {
        linkifyMask |= Linkify.EMAIL_ADDRESSES;
      }
      if ((this.linkifyFlags & Linkify.PHONE_NUMBERS) != 0) {
        linkifyMask |= Linkify.PHONE_NUMBERS;
      }
      if ((this.linkifyFlags & Linkify.WEB_URLS) != 0) {
        linkifyMask |= Linkify.WEB_URLS;
      }
      // Links count as present if Linkify added any or the text already holds DataClickableSpans;
      // the tracker is reloaded afterwards so it includes spans Linkify just added.
      this.hasLinks = Linkify.addLinks(this.text, linkifyMask) || dataSpans.count > 0;
      this.clickableSpans.loadSpans(this.text, 0, this.text.length());
    }
    final int inputLength = this.text.length();
    // classify looks at a character and its follower (or '\0' at the end); 1 marks one character
    // with a ZoomLevel span, 2 marks both and skips the pair.
    for (int i = 0; i < inputLength; ) {
      char char1 = this.text.charAt(i);
      char char2 = '\0';
      if (i < inputLength - 1) {
        char2 = this.text.charAt(i + 1);
      }
      int result = CharWidthKind.classify(char1, char2);
      if (result == 1) {
        ZoomLevel span = new ZoomLevel();
        this.text.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        i++;
      } else {
        if (result == 2) {
          ZoomLevel span = new ZoomLevel();
          this.text.setSpan(span, i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          i += 2;
        } else {
          i++;
        }
      }
    }
  }


  /**
   * Draws only when 0 ≤ start < end, using the given color temporarily and without per-column
   * clipping.
   */
  private void drawSelection(Canvas canvas, int color) {
    final int selectionStart = Selection.getSelectionStart(text);
    final int selectionEnd = Selection.getSelectionEnd(text);
    if (selectionStart < 0 || selectionEnd <= 0 || selectionStart >= selectionEnd) {
      return;
    }
    final int previous = backgroundPaint.getColor();
    backgroundPaint.setColor(color);
    drawRange(canvas, selectionStart, selectionEnd, backgroundPaint, false);
    backgroundPaint.setColor(previous);
  }

  // The first line goes into the high 32 bits, the last line into the low bits.
  private static long packRange(int start, int end) {
    // An end of UNSET sign-extends to all ones, so both halves unpack as -1 and draw returns
    // early.
    return end | ((long) start << 32);
  }

  /**
   * Walks the visible columns left to right, starting at the first column's left edge and
   * advancing by each column's width.
   */
  private void drawText(Canvas canvas, int firstLine, int lastLine) {
    SpanLineLayout layout = SpanLineLayout.obtain();
    int x = getLineX(firstLine);
    // The usable vertical run, used below as the space TextUtils.ellipsize may fill.
    float fontSize = height - view.getPaddingTop() - view.getPaddingBottom();
    for (int line = firstLine; line <= lastLine; line++) {
      int lineWidth = getLineWidth(line);
      Spannable lineText = text;
      int lineStart = getLineStart(line);
      int lineEnd = getLineEnd(line);
      // START ellipsizes the first visible column, END the last visible one, and MIDDLE applies
      // only in single-line mode.
      if ((ellipsize == TextUtils.TruncateAt.START && line == firstLine)
          || (ellipsize == TextUtils.TruncateAt.MIDDLE && maxLines == SINGLE_LINE)
          || (ellipsize == TextUtils.TruncateAt.END && line == lastLine)) {
        // Only this column's text is drawn from an ellipsized copy; the stored text and the
        // column starts stay as they are.
        lineText = SpannableStringBuilder.valueOf(TextUtils.ellipsize(text.subSequence(lineStart, lineEnd), paint, fontSize, ellipsize));
        lineStart = 0;
        lineEnd = lineText.length();
      }
      layout.setData(paint, lineText, lineStart, lineEnd, offsetY);
      int y = getLineTop(line);
      layout.draw(canvas, x, y, lineWidth, horizontalAlign);
      x += lineWidth;
      if (unbounded) {
        continue;
      }
      // For bounded layouts drawing stops after column maxLines - 1; with maxLines UNSET this
      // never matches.
      if (line == maxLines - 1) {
        break;
      }
    }
    SpanLineLayout.recycle(layout);
  }

  /**
   * Does nothing for a null paint or a color of 0. Otherwise it visits columns from the left
   * offset, advancing by thickness plus spacing, and paints the part of [start, end) each
   * overlapping column holds.
   */
  private void drawRange(Canvas canvas, int start, int end, Paint paint, boolean clipToLine) {
    if (paint != null && paint.getColor() != 0) {
      final int emHeight = height - view.getPaddingTop() - view.getPaddingBottom();
      final SpanLineLayout layout = SpanLineLayout.obtain();
      int spanWidth = getLeftOffset();
      for (int line = 0; line <= lineStarts.size(); line++) {
        final int lineStart = this.getLineStart(line);
        final int lineEnd = this.getLineEnd(line);
        if (lineEnd > start && lineStart < end) {
          int lineTop = getLineTop(line);
          layout.setData(this.paint, text, lineStart, lineEnd, offsetY);
          layout.drawBackground(canvas, paint, start, end, lineTop, spanWidth,
              lineWidths.get(line), lineHeights.get(line), emHeight, clipToLine);
          spanWidth += (lineWidths.get(line) + lineSpacing);
          this.paint.descent();
        } else {
          spanWidth += (lineWidths.get(line) + lineSpacing);
        }
      }

    }
  }

  /**
   * Example: top -30 and bottom 8 give a lineHeight of 38.
   */
  private void updateFontMetrics() {
    this.paint.getFontMetricsInt(fontMetrics);
    this.lineHeight = fontMetrics.bottom - fontMetrics.top;
  }

  /**
   * x is the distance down the column from its top; SpanLineLayout converts it to a character
   * index within the column.
   */
  private int getOffsetForX(int line, float x) {
    SpanLineLayout layout = SpanLineLayout.obtain();
    layout.setData(paint, text, getLineStart(line), this.getLineEnd(line), offsetY);

    int offset = layout.getBreakIndex(x) + getLineStart(line);
    SpanLineLayout.recycle(layout);
    return offset;
  }

  /**
   * Block's left edge at the top padding, the position reported when there are no columns.
   */
  private TextPosition createOrigin() {
    return new TextPosition(getLeftOffset(), view.getPaddingTop());
  }

  /**
   * A column ends where the next begins; for the last column this falls back to the text length in
   * getLineStart.
   */
  private int getLineEnd(int line) {
    return this.getLineStart(line + 1);
  }

  /**
   * Columns without an entry read as 0.
   */
  public int getLineHeight(int line) {
    if (lineHeights == null) {
      return 0;
    }
    return lineHeights.get(line);
  }

  /**
   * Hook for subclasses to vary the run limit per column; here every column gets the same limit.
   */
  protected int getLineMaxWidth(int width, int lineStart) {
    return width;
  }

  /**
   * Last column whose start is at or before offset, else 0; with starts 0, 12 and 30, offset 15
   * gives column 1.
   */
  public int getLineIndex(int offset) {
    int lineStart = getLineCount();
    while (lineStart - 1 >= 0) {
      if (getLineStart(lineStart - 1) <= offset) {
        break;
      }
      lineStart--;
    }
    return Math.max(lineStart - 1, 0);
  }

  /**
   * A horizontal coordinate: the next column's left edge minus the spacing.
   */
  public int getLineBottom(int line) {
    return (int) (getLineX(line + 1) - lineSpacing);
  }

  float getLineSpacing() {
    return lineSpacing;
  }

  /**
   * No layout gives 0, and an index past the last column gives the text length (0 without text).
   */
  public int getLineStart(int line) {
    if (lineStarts.size() == 0) {
      return 0;
    }
    if (line >= lineStarts.size()) {
      if (this.text != null) {
        return this.text.length();
      }
      return 0;
    }
    return lineStarts.get(line);
  }

  /**
   * Uses the column's own run length: with height 500, padding 10 and 10 and a run of 200, Center
   * gives 150 and Bottom gives 290.
   */
  public int getLineTop(int line) {
    int availableHeight = height - view.getPaddingBottom();
    int max = lineHeights.get(line);
    if (verticalAlign == VerticalAlign.Center) {
      return (availableHeight - view.getPaddingTop() - max) / 2 + view.getPaddingTop();
    }
    if (verticalAlign == VerticalAlign.Bottom) {
      return availableHeight - max;
    }
    // Default, align to top.
    return view.getPaddingTop();
  }

  /**
   * fixedWidth wins when set; otherwise a stored width, or lineHeight for columns never recorded.
   */
  public int getLineWidth(int line) {
    if (fixedWidth == UNSET) {
      // A column with a stored width reports it; others report the plain lineHeight.
      if (lineWidths.indexOfKey(line) >= 0) {
        return lineWidths.get(line);
      }
      return this.lineHeight;
    }
    return fixedWidth;
  }

  public float getLineAdvance() {
    return this.getEffectiveLineHeight() + this.lineSpacing;
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.availableWidth;
  }

  public TextPosition getPosition(int offset) {
    return findPosition(offset, false);
  }

  /**
   * Horizontal is the column's left edge; vertical stays at the top padding when offset is exactly
   * that column's start with start true, and otherwise is measured from the column start to
   * offset.
   */
  public TextPosition findPosition(int offset, boolean start) {
    int offsetX;
    SpanLineLayout layout;
    int lineStart;
    int lineEnd;
    TextPosition previous = createOrigin();
    if (getLineCount() == 0) {
      return previous;
    }
    // start picks the column for an offset on a boundary, as described in findLineIndex.
    int lineNum = findLineIndex(offset, start);
    int paddingTop = this.view.getPaddingTop();
    // Takes the column's left edge from getLineX, so both agree on where each column lies.
    offsetX = getLineX(lineNum);
    previous.setHorizontal(offsetX);
    if (getLineStart(lineNum) != offset || !start) {
      layout = SpanLineLayout.obtain();
      lineStart = getLineStart(lineNum);
      lineEnd = getLineEnd(lineNum);
      layout.setData(this.paint, text, lineStart, lineEnd, offsetY);
      previous.setVertical((int) (paddingTop + layout.measureUpTo(offset - lineStart)));
    }
    return previous;
  }

  /**
   * Finds the paragraph holding position (ends inclusive). Inside a replacement span the whole
   * span is the range; elsewhere the range runs between surrounding spaces within that plain
   * segment. It returns {0, 0} when no paragraph matches.
   */
  public int[] getWordRange(int position) {
    int[] range = new int[2];
    int spanEnd;
    final SpanTracker<ReplacementSpan> replacements = new SpanTracker<>(ReplacementSpan.class);
    for (LineInfo line : lines) {
      int effectiveStart = line.lineStart;
      int effectiveEnd = line.lineStart + line.length;
      if (position >= effectiveStart && position <= effectiveEnd) {
        replacements.loadSpans(this.text, effectiveStart, effectiveEnd);
        if (replacements.count > 0) {
          int spanBoundaryStart = line.lineStart;
          while (spanBoundaryStart < effectiveEnd) {
            spanEnd = replacements.nextSpanBoundary(spanBoundaryStart, effectiveEnd);
            if (position >= spanBoundaryStart && position <= spanEnd) {
              if (replacements.overlaps(spanBoundaryStart, spanEnd)) {
                range[0] = spanBoundaryStart;
                range[1] = spanEnd;
              } else {
                range[0] = spanBoundaryStart + findWordBoundary(position - spanBoundaryStart, text.subSequence(spanBoundaryStart, spanEnd).toString(), true);
                range[1] = spanBoundaryStart + findWordBoundary(position - spanBoundaryStart, text.subSequence(spanBoundaryStart, spanEnd).toString(), false);
              }
              break;
            }
            spanBoundaryStart = spanEnd;
          }
        } else {
          String lined = text.subSequence(effectiveStart, effectiveEnd).toString();
          range[0] = effectiveStart + findWordBoundary(position - effectiveStart, lined, true);
          range[1] = effectiveStart + findWordBoundary(position - effectiveStart, lined, false);
        }
      }
    }
    return range;
  }

  public Spannable getText() {
    return this.text;
  }

  public TextPaint getPaint() {
    return this.paint;
  }

  public float getTextSize() {
    return this.paint.getTextSize();
  }

  /**
   * Counts at most maxLines columns when maxLines is positive; e.g. widths 40 and 56 with spacing
   * 4 give 100. Empty text counts as one effective line height.
   */
  public int getTotalWidth() {
    int numLines;
    final int lineHeight = getEffectiveLineHeight();
    final int lineCount = getLineCount();
    if (isTextEmpty() || lineCount == 0) {
      return lineHeight;
    }
    if (maxLines <= 0) {
      numLines = lineCount;
    } else {
      numLines = Math.min(lineCount, maxLines);
    }
    int result = 0;
    for (int i = 0; i < numLines; i++) {
      if (i > 0) {
        result += lineSpacing;
      }
      // As in getLineWidth, a stored width is used when present, otherwise lineHeight.
      result += (lineWidths.indexOfKey(i) >= 0) ? lineWidths.get(i) : lineHeight;
    }
    return result;
  }

  /**
   * The argument is used as a text offset and passed to getPosition.
   */
  public int getPositionY(int line) {
    return getPosition(line).getVerticalInt();
  }

  /**
   * A null position only clears an existing active span. A start event that hits text selects the
   * clickable span under it; any other event clears the active span and returns false.
   */
  public boolean handleTouch(TextPosition position, boolean start) {
    if (position == null && activeSpan != null) {
      activeSpan = null;
      this.view.invalidate();
      return true;
    }
    if (start && hitsText(position)) {
      // Hit
      int offset = getOffsetAt(position);
      return selectClickableSpanAt(offset);
    } else {// Missed
      this.activeSpan = null;
      this.view.invalidate();
      return false;
    }
  }

  public boolean isLaidOut() {
    return laidOut;
  }

  /**
   * Order matters: the active-span highlight is drawn before clipping, and text is drawn last so
   * it sits on top of background spans and selection.
   */
  public void draw(Canvas canvas, int selectionBg) {
    long range = getVisibleRange(canvas);
    int firstLine = getHighInt(range);
    int lastLine = getLowInt(range);
    if (firstLine < 0 || lastLine < 0 || TextUtils.isEmpty(this.text)) {
      return;
    }
    if (activeSpan != null) {
      // Draw the background of the active span.
      final int spanStart = text.getSpanStart(activeSpan);
      final int spanEnd = text.getSpanEnd(activeSpan);
      drawRange(canvas, spanStart, spanEnd, backgroundPaint, false);
    }
    clipToPadding(canvas);
    drawBackgroundSpans(canvas, firstLine, lastLine);
    drawSelection(canvas, selectionBg);
    drawText(canvas, firstLine, lastLine);
  }

  /**
   * Ignores the change range and relays out everything at the current height.
   */
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    layoutLines(height);
  }

  /**
   * Vertical tests run Bottom, Top, Center and horizontal tests Left, Right, Middle; the first
   * matching bit wins and an axis with no match keeps its old value.
   */
  public void setGravity(int newGrav) {
    if (VerticalTextView.Flags.hasBit3(newGrav)) {
      verticalAlign = VerticalAlign.Bottom;
    } else if (VerticalTextView.Flags.hasBit2(newGrav)) {
      verticalAlign = VerticalAlign.Top;
    } else if (VerticalTextView.Flags.hasBit5(newGrav)) {
      verticalAlign = VerticalAlign.Center;
    }
    if (VerticalTextView.Flags.hasBit0(newGrav)) {
      horizontalAlign = HorizontalAlign.Left;
    } else if (VerticalTextView.Flags.hasBit1(newGrav)) {
      horizontalAlign = HorizontalAlign.Right;
    } else if (VerticalTextView.Flags.hasBit4(newGrav)) {
      horizontalAlign = HorizontalAlign.Middle;
    }
  }

  public int getDescent() {
    return fontMetrics.bottom;
  }

  /**
   * Returns true only when the key changes and there is text.
   */
  public boolean setLayoutKey(int id) {
    if (this.layoutKey != id) {
      this.layoutKey = id;
      return !TextUtils.isEmpty(this.text);
    }
    return false;
  }


  public ClickableSpan getActiveSpan() {
    return activeSpan;
  }

  public void setLinksEnabled(boolean flag) {
    linksEnabled = flag;
  }

  /**
   * Snaps the position in place to the coordinates of the offset under it, treating the offset as
   * a column start when it equals the start of the column under the horizontal coordinate.
   */
  public int hitTest(TextPosition position) {
    int offset = getOffsetAt(position);
    int currentLineStart = getLineStart(getLineForOffset(position.getHorizontalInt()));
    boolean start = currentLineStart == offset;
    position.copyFrom(findPosition(offset, start));
    return offset;
  }

  /**
   * Codes 1, 2 and 3 select START, MIDDLE and END; anything else turns ellipsizing off.
   */
  public void setEllipsize(int ellipsize) {
    switch (ellipsize) {
      case 1:
        this.ellipsize = TextUtils.TruncateAt.START;
        break;

      case 2:
        this.ellipsize = TextUtils.TruncateAt.MIDDLE;
        break;

      case 3:
        this.ellipsize = TextUtils.TruncateAt.END;
        break;

      default:
        this.ellipsize = null;
        break;
    }
  }


  /**
   * An offset where a replacement span starts jumps to the span's end, e.g. span [4, 10] takes 4
   * to 10. An offset on the final character is returned unchanged; otherwise it advances by one.
   */
  public int getNextOffset(int offset) {
    final SpanTracker<ReplacementSpan> replacements = new SpanTracker<>(ReplacementSpan.class);
    replacements.loadSpans(this.text, 0, this.text.length());
    if (replacements.count > 0) {
      for (int i = 0; i < replacements.ends.length; i++) {
        if (replacements.starts[i] == offset) {
          return replacements.ends[i];
        }
      }
    }
    if (offset == this.text.length() - 1) {
      return offset;
    }
    return offset + 1;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Steps back one character, or to the start of a replacement span ending at offset, or over a
   * whole run of emoji characters. After an emoji run one preceding space is skipped too: for "a "
   * plus two emoji characters, offset 4 gives 1.
   */
  public int getPrevOffset(int offset) {
    int doExtra = 0;
    if (offset == 0) {
      return 0;
    }
    final SpanTracker<ReplacementSpan> replacements = new SpanTracker<>(ReplacementSpan.class);
    replacements.loadSpans(this.text, 0, this.text.length());
    if (replacements.count > 0) {
      for (int i = 0; i < replacements.ends.length; i++) {
        if (replacements.ends[i] == offset) {
          return replacements.starts[i];
        }
      }
    }
    if (offset == this.text.length()) {
      if (!isEmojiChar(this.text.charAt(offset - 1))) {
        offset--;
      } else {
        while ((offset > 0) && isEmojiChar(this.text.charAt(offset - 1))) {
          offset--;
        }
        doExtra = 1;
      }
    } else if (!isEmojiChar(this.text.charAt(offset)) &&
        isEmojiChar(this.text.charAt(offset - 1))) {
      while ((offset > 0) && isEmojiChar(this.text.charAt(offset - 1))) {
        offset--;
      }
      doExtra = 1;
    } else {
      offset--;
    }
    if ((doExtra != 0) && offset > 0 && this.text.charAt(offset - 1) == 32) {
      return offset - 1;
    }
    return offset;
  }

  /**
   * Takes effect on geometry immediately without relaying out.
   */
  public void setLineSpacing(float spacingExtra) {
    this.lineSpacing = spacingExtra;
  }

  public int getEffectiveLineHeight() {
    return this.fixedWidth == UNSET ? this.lineHeight : this.fixedWidth;
  }

  /**
   * The argument is used as the layout height; the result is the longest column run, at least
   * DEFAULT_LINE_SIZE.
   */
  public int measureHeight(int width) {
    if (isTextEmpty()) {
      return DEFAULT_LINE_SIZE;
    }
    layoutLines(width);
    int output = DEFAULT_LINE_SIZE;
    for (int i = 0; i < lineHeights.size(); i++) {
      output = Math.max(lineHeights.get(lineHeights.keyAt(i)), output);
    }
    return output;
  }

  /**
   * Only values larger than lineHeight are accepted, so with lineHeight 38 a request of 30 is
   * rejected; the return tells whether it changed, and no relayout happens here.
   */
  public boolean setFixedWidth(int lineWidth) {
    if (this.fixedWidth != lineWidth && lineWidth > this.lineHeight) {
      this.fixedWidth = lineWidth;
      return true;
    }
    return false;
  }

  /**
   * For unbounded layouts with positive maxLines it reserves exactly maxLines columns, with
   * missing ones counted at lineHeight: one 40 px column, lineHeight 38, spacing 4 and maxLines 3
   * give 124.
   */
  public int measureWidth(int width) {
    layoutLines(width);
    if (!unbounded || maxLines <= 0) {
      return getTotalWidth();
    }
    int totalWidth = 0;
    for (int i = 0; i < maxLines; i++) {
      if (i > 0) {
        totalWidth += lineSpacing;
      }
      totalWidth += getLineWidth(i);
    }
    return totalWidth;
  }

  public void setLinkifyFlags(int flags) {
    linkifyFlags = flags;
  }

  public void setSelectionColor(int color) {
    backgroundPaint.setColor(color);
  }

  /**
   * The horizontal coordinate picks the column and the vertical distance from that column's top
   * picks the character; with no layout it returns 0.
   */
  public int getOffsetAt(TextPosition position) {
    if (text != null && lineStarts.size() != 0) {
      int line = getLineForOffset(position.getHorizontalInt());
      int offsetY = getLineTop(line);
      return getOffsetForX(line, position.getVerticalInt() - offsetY);
    }
    return 0;
  }

  enum VerticalAlign {
    Top, Center, Bottom
  }

  enum HorizontalAlign {
    Left, Middle, Right
  }

  /**
   * Set user defined y offset.
   */
  public void setOffsetY(int offset) {
    offsetY = offset;
  }

  public void setMaxLines(int lines) {
    maxLines = lines;
  }

  public int getTextLength() {
    if (TextUtils.isEmpty(text)) {
      return 0;
    }
    return text.length();
  }

  /**
   * Set the text. If the text is a {@link Spannable}, the text will be used directly.
   * Otherwise, a {@link Spannable} will be created with the contents of {@code text}.
   */
  public void setText(CharSequence text) {
    // isLaidOut stays false until a layout finds text and room.
    laidOut = false;
    if (text instanceof Spannable) {
      this.text = (Spannable) text;
    } else {
      this.text = new SpannableStringBuilder(text);
    }
    // Attaches a watcher with empty callbacks over the whole text; inclusive at the start so text
    // inserted at offset 0 falls inside it.
    this.text.setSpan(new SpanWatcher() {
      @Override
      public void onSpanAdded(Spannable text, Object what, int start, int end) {
      }

      @Override
      public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

      }

      @Override
      public void onSpanRemoved(Spannable text, Object what, int start, int end) {

      }
    }, 0, this.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    reset();
    layoutLines(height);
  }

  /**
   * Adds the widths of all earlier columns to the left offset; with fixedWidth each earlier column
   * adds fixedWidth plus spacing, so fixedWidth 40 and spacing 4 put column 2 at left + 88.
   */
  public int getLineX(int line) {
    int totalWidth = getLeftOffset();
    if (line <= 0) {
      return totalWidth;
    }
    for (int k = 0; k < line; k++) {
      float calculatedWidth;
      if (this.fixedWidth == UNSET) {
        calculatedWidth = this.lineWidths.get(k);
      } else {
        calculatedWidth = this.fixedWidth + this.lineSpacing;
      }
      totalWidth += calculatedWidth;
    }
    return totalWidth;
  }

  public void setTextColor(int color) {
    this.paint.setColor(color);
  }

  /**
   * An unbounded single-line layout always reports one column, even before any layout.
   */
  public int getLineCount() {
    if (unbounded && maxLines == SINGLE_LINE) {
      return SINGLE_LINE;
    }
    return this.lineStarts.size();
  }

  /**
   * Only updates metrics; the return tells the caller whether a relayout is needed for the columns
   * to reflect the new size.
   */
  public boolean setTextSize(float size) {
    if (this.paint.getTextSize() != size) {
      this.paint.setTextSize(size);
      updateFontMetrics();
      return true;
    }
    return false;
  }

  /**
   * Compares typeface references and relays out at the current height when they differ.
   */
  public void setTypeface(Typeface typeface) {
    if (this.paint.getTypeface() != typeface) {
      this.paint.setTypeface(typeface);
      updateFontMetrics();
      layoutLines(this.height);
    }
  }

  /**
   * Binary search for the last column whose left edge is at or before x: with lefts 10, 50 and 94,
   * x = 60 gives 1, and x left of everything gives 0.
   */
  public int getLineForOffset(int x) {
    int min = -1;
    int max = getLineCount();
    while (max - min > 1) {
      int mid = (max + min) / 2;
      if (getLineX(mid) > x) {
        max = mid;
      } else {
        min = mid;
      }
    }
    return Math.max(min, 0);
  }


  public void setWidth(int width) {
    this.availableWidth = width;
  }

  // LineInfo keeps track of one paragraph of text and the lines it was broken into.
  static class LineInfo {
    /**
     * Text offset and length of the paragraph; lineCount is how many columns it spans.
     */
    int lineStart;
    int length;
    BreakIterator breakIterator;
    int paragraphIndex;
    int lineCount;
  }

  /**
   * horizontal runs across columns and vertical down a column; it is mutable so hitTest can update
   * a caller's instance in place.
   */
  public static class TextPosition {
    float horizontal, vertical;

    public TextPosition(float horz, float vert) {
      this.horizontal = horz;
      this.vertical = vert;
    }

    public float getHorizontal() {
      return horizontal;
    }


    public int getHorizontalInt() {
      return (int) horizontal;
    }

    public float getVertical() {
      return vertical;
    }


    public int getVerticalInt() {
      return (int) vertical;
    }

    public void copyFrom(TextPosition other) {
      this.horizontal = other.horizontal;
      this.vertical = other.vertical;
    }

    public void setHorizontal(float horizontal) {
      this.horizontal = horizontal;
    }

    public void setVertical(float vertical) {
      this.vertical = vertical;
    }
  }
}
