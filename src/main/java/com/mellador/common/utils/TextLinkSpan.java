package com.mellador.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable link drawn in the given colour, underlined or not; subclasses say what a click does.
 */
public abstract class TextLinkSpan extends ClickableSpan {

    public int normalTextColor;
    public int pressedTextColor;
    public boolean underline;

    public TextLinkSpan(int normalTextColor, int pressedTextColor, boolean underline) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(normalTextColor);
        ds.setUnderlineText(underline);
    }
}
