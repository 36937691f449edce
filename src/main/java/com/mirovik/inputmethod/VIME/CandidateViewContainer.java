/*
 * Connects the left and right arrow buttons so that they page the candidate strip back or forward
 * by two thirds of its width.
 */
package com.mirovik.inputmethod.VIME;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The candidate strip with its left and right scroll arrows.
 */
public class CandidateViewContainer extends LinearLayout implements View.OnClickListener {
    private CandidateView mCandidates;
    private View mButtonLeft;

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the children are inflated, because it looks them up by id. Any clicked view
     * other than the left arrow scrolls forward.
     */
    public void initViews() {
        mCandidates = (CandidateView) findViewById(R.id.candidates);
        mButtonLeft = findViewById(R.id.candidate_left);
        mButtonLeft.setOnClickListener(this);
        findViewById(R.id.candidate_right).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == mButtonLeft) {
            mCandidates.scrollPrev();
        } else {
            mCandidates.scrollNext();
        }
    }
}
