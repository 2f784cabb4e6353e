/*
 * Relative-layout parameters whose setters multiply design-unit sizes and margins by a fixed
 * scale, truncate the result to whole pixels, and return this so calls can be chained.
 */
package pl.brivovia.design;

import android.widget.RelativeLayout;

public class Params extends RelativeLayout.LayoutParams {
    private float mScale = 1.0f;

    public Params(float scale){
        super(0,0);
        mScale = scale;
    }

    public Params setSize(float w, float h){
        width = (int)(w*mScale);
        height = (int)(h*mScale);
        return this;
    }

    public Params addShapeRule(int verb){
        super.addRule(verb);
        return this;
    }

    public Params addShapeRule(int verb, int subject){
        super.addRule(verb, subject);
        return this;
    }

    public Params setPaddingTop(int padding){
        topMargin = (int)(padding * mScale);
        return this;
    }

    public Params setPaddingLeft(int padding){
        leftMargin = (int)(padding * mScale);
        return this;
    }

    public Params setPaddingBottom(int padding){
        bottomMargin = (int)(padding * mScale);
        return this;
    }

    public Params setPaddingRight(int padding){
        rightMargin = (int)(padding * mScale);
        return this;
    }

    /**
     * Shrinks the box by twice the scaled padding and sets all four margins to that padding. Call
     * it after setSize, because the constructor leaves width and height at 0. With scale 1.5,
     * setSize(100, 50) followed by setPadding(10) gives 120x45 with margins of 15.
     */
    public Params setPadding(int padding){
        width -= (int)(2 * padding * mScale);
        height -= (int)(2 * padding * mScale);
        int pix = (int)(padding * mScale);
        super.setMargins(pix, pix, pix, pix);
        return this;
    }
}
