/*
 * Lays out a list of suggestion words side by side, each in a slot at least a minimum width wide,
 * and draws them with one highlighted as recommended. The strip scrolls by dragging or through the
 * container's arrow buttons. setSuggestions computes the slot edges that onDraw, the scroll clamp
 * and tap picking all share, and a tap without a drag hands the chosen word back to KoreanIme.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of words. A tap picks a word; tapping a typed word that no
 * dictionary knows also saves it to the user dictionary.
 */
public class CandidateView extends View {
    private KoreanIme mService;
    private final List<CharSequence> mSuggestions = new ArrayList<CharSequence>();
    /**
     * Slot edges: entry i is word i's left edge and the last entry is the total width, so the
     * array always has one more entry than there are words.
     */
    int[] mWordX = new int[0];
    private int mTotalWidth;
    private boolean mShowingCompletions;
    private boolean mTypedWordValid;
    private boolean mHaveMinimalSuggestion;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColorNormal;
    private final int mColorRecommended;
    private final int mColorOther;
    private final int mPadding;
    private final int mMinWidth;
    private final int mTouchSlop;
    /**
     * Touch state for one gesture: where it went down, the scroll offset at that moment, and
     * whether it has moved past the touch slop.
     */
    private float mDownX;
    private int mDownScrollX;
    private boolean mScrolled;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        mColorNormal = res.getColor(R.color.candidate_normal);
        mColorRecommended = res.getColor(R.color.candidate_recommended);
        mColorOther = res.getColor(R.color.candidate_other);
        mPadding = res.getDimensionPixelSize(R.dimen.candidate_padding);
        mMinWidth = res.getDimensionPixelSize(R.dimen.candidate_min_width);
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.candidate_text_size));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setService(KoreanIme service) {
        mService = service;
    }

    public void setSuggestions(List<CharSequence> suggestions, boolean completions,
            boolean typedWordValid, boolean haveMinimalSuggestion) {
        mSuggestions.clear();
        if (suggestions != null) mSuggestions.addAll(suggestions);
        mShowingCompletions = completions;
        mTypedWordValid = typedWordValid;
        mHaveMinimalSuggestion = haveMinimalSuggestion;
        // Each word's left edge, plus the strip's end as the last entry.
        mWordX = new int[mSuggestions.size() + 1];
        // Example: with a 40 px minimum, 10 px padding and words measuring 15 and 60 px, the slot
        // widths are max(40, 35) = 40 and max(40, 80) = 80, giving {0, 40, 120} and a total width
        // of 120.
        for (int i = 0; i < mSuggestions.size(); i++) {
            CharSequence word = mSuggestions.get(i);
            mWordX[i + 1] = mWordX[i] + Math.max(mMinWidth,
                    (int) mPaint.measureText(word, 0, word.length()) + 2 * mPadding);
        }
        mTotalWidth = mWordX[mSuggestions.size()];
        scrollTo(0, 0);
        invalidate();
    }

    /** The words on the strip, typed word first. */
    List<CharSequence> getSuggestions() {
        return mSuggestions;
    }

    public void clear() {
        setSuggestions(null, false, false, false);
    }

    /** The index of the word drawn as recommended, or -1. */
    private int recommendedIndex() {
        if (!mHaveMinimalSuggestion) return -1;
        // Without a minimal suggestion nothing is highlighted. Otherwise a valid typed word, or a
        // list shorter than two, highlights index 0; in every other case index 1, the first
        // suggestion after the typed word, is highlighted.
        return mTypedWordValid || mSuggestions.size() < 2 ? 0 : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        // The baseline centres the text vertically. Each word is then centred in its slot, and a
        // separator is drawn at the slot's right edge over the middle half of the height.
        final float y = (height - mPaint.ascent() - mPaint.descent()) / 2;
        final int recommended = recommendedIndex();
        for (int i = 0; i < mSuggestions.size(); i++) {
            CharSequence word = mSuggestions.get(i);
            mPaint.setColor(i == recommended ? mColorRecommended : mColorNormal);
            mPaint.setFakeBoldText(i == recommended);
            float width = mPaint.measureText(word, 0, word.length());
            canvas.drawText(word, 0, word.length(),
                    (mWordX[i] + mWordX[i + 1] - width) / 2, y, mPaint);
            mPaint.setColor(mColorOther);
            canvas.drawLine(mWordX[i + 1], height / 4, mWordX[i + 1], height * 3 / 4, mPaint);
        }
    }

    public void scrollPrev() {
        scrollToClamped(getScrollX() - getWidth() * 2 / 3);
    }

    public void scrollNext() {
        scrollToClamped(getScrollX() + getWidth() * 2 / 3);
    }

    private void scrollToClamped(int x) {
        // Keeps the offset within 0 to total width minus view width. For example, with a total of
        // 1000, a width of 300 and an offset of 600, scrollNext asks for 800 and gets 700. A list
        // narrower than the view always stays at 0.
        scrollTo(Math.max(0, Math.min(x, mTotalWidth - getWidth())), 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = me.getX();
                mDownScrollX = getScrollX();
                mScrolled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (mDownX - me.getX());
                // Once the drag passes the slop the flag stays set for the whole gesture, so
                // lifting the finger does not also pick a word. The drag is measured from the down
                // position and the offset at that moment.
                mScrolled |= Math.abs(dx) > mTouchSlop;
                if (mScrolled) scrollToClamped(mDownScrollX + dx);
                break;
            case MotionEvent.ACTION_UP:
                // Adding the scroll offset to the view x gives a content position, which is
                // matched against the slot edges.
                if (!mScrolled) pick((int) me.getX() + getScrollX());
                break;
        }
        return true;
    }

    private void pick(int x) {
        for (int i = 0; i < mSuggestions.size(); i++) {
            // Slots are half-open, so a point on an edge belongs to the word on its right, and a
            // tap past the last slot picks nothing.
            if (x >= mWordX[i] && x < mWordX[i + 1]) {
                CharSequence word = mSuggestions.get(i);
                // The typed word of a suggestion list (not a punctuation mark) is saved when no
                // dictionary knows it.
                boolean save = i == 0 && !mShowingCompletions && !mTypedWordValid
                        && !(word.length() == 1 && mService.isWordSeparator(word.charAt(0)));
                // mService must have been set through setService before any tap picks a word.
                if (save) mService.addComposedStringToDictionary(word.toString());
                mService.pickSuggestionManually(i, word);
                if (save) {
                    Toast.makeText(getContext(), getContext().getString(R.string.added_word, word),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
