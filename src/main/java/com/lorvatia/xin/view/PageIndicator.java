/*
 * Shows the current page of a gallery as either a row of circles, one filled, or a single
 * "n/count" text. initPageIndicator rebuilds the children and marks the starting page, and
 * updateIndicator then moves the mark as the page changes. mActivePosition records the marked page
 * between calls, and mIndicatorTypeChanged forces a redraw after a rebuild.
 */
package com.lorvatia.xin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.xin.util.KappMobileUtils;

public class PageIndicator extends LinearLayout{
/**
 * Index of the marked entry; -1 means none yet, so the first update fills a circle without
 * unfilling another.
 */
private int mActivePosition = -1;
    private int mIndicatorSpacing;
    private IndicatorType mIndicatorType;
    /**
     * When true, the next updateIndicator redraws even if the position equals mActivePosition.
     */
    private boolean mIndicatorTypeChanged = false;

    public static final int DEFAULT_INDICATOR_SPACING = 5;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorType = IndicatorType.of(INDICATOR_TYPE_CIRCLE);
        // The 5dp default is converted to pixels for the current screen density.
        mIndicatorSpacing = KappMobileUtils.dp2px(getContext(), DEFAULT_INDICATOR_SPACING);
        init();
    }
	
	public void setIndicatorSpacing(int indicatorSpacing){
        this.mIndicatorSpacing = indicatorSpacing;
    }

    private void init(){
        setOrientation(HORIZONTAL);

    }

    /**
     *
     * @param count indicator's count
     * @param solidPosition 一开始显示的位置
     */
    public void initPageIndicator(int count, int solidPosition){
        // Setting the same type again raises the changed flag, so the update at the end of
        // addIndicator redraws the new children even when the start position equals the old active
        // one.
        setIndicatorType(mIndicatorType);
        addIndicator(count, solidPosition);
    }

    public void setIndicatorType(IndicatorType indicatorType){
        this.mIndicatorType = indicatorType;
        this.mIndicatorTypeChanged = true;
    }

    private void removeIndicator(){
        removeAllViews();
    }

    private void addIndicator(int count, int showPosition) {
        removeIndicator();
        // Zero or negative counts leave the indicator empty and skip the update, so
        // mActivePosition keeps its old value.
        if(count <= 0){
            return;
        }
        // CIRCLE builds count views and FRACTION builds one; UNKNOWN adds no children.
        if(mIndicatorType == IndicatorType.CIRCLE){
            for(int i = 0; i < count; i++){
                CircleView img = new CircleView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        KappMobileUtils.dp2px(getContext(), 20),
                        KappMobileUtils.dp2px(getContext(), 20));
                // Margins go on both sides, so adjacent circles are 2 x spacing apart; with the
                // 5dp default, that is 10dp.
                layoutParams.leftMargin = mIndicatorSpacing;
                layoutParams.rightMargin = mIndicatorSpacing;
                img.invalidate();
                addView(img, layoutParams);
            }
        }else if(mIndicatorType == IndicatorType.FRACTION){
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            int padding = KappMobileUtils.dp2px(getContext(), 10);
            // Horizontal padding is 10dp, and the right shift halves it to 5dp top and bottom.
            textView.setPadding(padding ,padding>> 1,padding,padding >> 1);
            // The total is stored on the view so updateIndicator can show it later.
            textView.setTag(count);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(textView,layoutParams);
        }
        updateIndicator(showPosition);

    }

    public void updateIndicator(int position){

        // Without a type change, repeating the current position is a no-op.
        if(!mIndicatorTypeChanged){
            if(mActivePosition == position){
                return;
            }

        }
        mIndicatorTypeChanged = false;
        // For circles, the old active circle goes back to outline and the new one is filled; for
        // example, moving from 1 to 2 outlines child 1 and fills child 2.
        if(mIndicatorType == IndicatorType.CIRCLE){
            if(mActivePosition == -1){
                ((CircleView)getChildAt(position)).setSolid();
                mActivePosition = position;
                return;
            }
            ((CircleView)getChildAt(mActivePosition)).setStroke();
            ((CircleView)getChildAt(position)).setSolid();
        }else if(mIndicatorType == IndicatorType.FRACTION){
            TextView textView = (TextView)getChildAt(0);
            // Positions are zero-based, so position 0 of 5 shows "1/5".
            textView.setText(String.format("%d/%d",position + 1,textView.getTag() ));
        }
        // UNKNOWN reaches here too: nothing is drawn, but the position is still recorded.
        mActivePosition = position;
    }


    public static final int INDICATOR_TYPE_CIRCLE   = 0;
    public static final int INDICATOR_TYPE_FRACTION = 1;

    /**
    *  圆点 : 0
    *  带分数,即 1/5 : 1
    */
    public enum IndicatorType{
        CIRCLE(INDICATOR_TYPE_CIRCLE), FRACTION(INDICATOR_TYPE_FRACTION),UNKNOWN(-1);
        private int type;
        private IndicatorType(int type){this.type = type;}
        /**
         * Any code other than 0 or 1 maps to UNKNOWN.
         */
        public static IndicatorType of(int type) {
            switch(type){
                case INDICATOR_TYPE_CIRCLE:
                    return CIRCLE;
                case INDICATOR_TYPE_FRACTION:
                    return FRACTION;
            }
            return UNKNOWN;
        }
    }
}
