/*
 * Holds the styling of one piece of added text as a set of mutable fields with plain getters and
 * setters that store whatever they are given, with no range checks. createDefault, and
 * getDefaultProperties which forwards to it, build a fresh instance with starting values. Many
 * accessors under other names read and write the same field, so a value set through one name shows
 * up through all its aliases; for example setLineSpacingExtra(3f) makes getSkewX return 3f, and
 * setBackgroundAlpha(128) makes getOpacity return 128. The color index fields are stored apart
 * from the color ints, and changing one never updates the other.
 */
package com.qualator.photocollage.col.addtext;

import android.graphics.Shader;
import android.graphics.Typeface;

import com.qualator.photocollage.activity.MyApplication;

public class AddTextProperties {
    private int backgroundColor;
    private int fontSize;
    private Shader shader;
    /**
     * Also exposed as line spacing extra, so setting either name changes the other.
     */
    private float skewX;
    private int strokeWidth;
    private int textColor;
    private int paddingLeft;
    private int paddingTop;
    private String text;
    private int textSize;
    private Typeface typeface;
    /**
     * Also read and written as text align through getTextAlign and setTextAlign.
     */
    private int alignMode;
    /**
     * Also read and written as font index through getFontIndex and setFontIndex, so the default of
     * 0 is also the default font index.
     */
    private int horizontalAlign;
    /**
     * Doubles as the full-screen flag, so setFullScreen(true) also makes getBold return true.
     */
    private boolean bold = false;
    private boolean underlined = false;
    private boolean italic = false;
    /**
     * Shared by the Dx accessors: getShadowDx, getTextShadowDx and getDx all return this value,
     * and their setters overwrite it; shadowOffsetY has the matching Dy names.
     */
    private int shadowOffsetX;
    private int shadowOffsetY;
    /**
     * Kept as a float, though getShadowRadius hands it out truncated to int.
     */
    private float shadowRadius;
    private int shadowColor;
    private boolean shadowEnabled = false;
    /**
     * Also exposed as text height; createDefault never sets it, so a default instance reports 0
     * under both names.
     */
    private int curveAmount;
    private int shadowSpread;
    /**
     * Also exposed as line spacing multiplier, so the default scale of 1.0f is also a multiplier
     * of 1.0f.
     */
    private float scaleX;
    /**
     * Shared by the background radius and background border accessors, so all three names read the
     * same number, 8 on a default instance.
     */
    private int outlineWidth;
    private int borderStyle;
    private int borderWidth;
    /**
     * Written by setBorderColor, setBorderColorValue and setTextBorderColor alike; whichever is
     * called last wins.
     */
    private int borderColor;
    private int lineCount;
    private int letterGap;
    private int lineGap;
    private int lineSpacing;
    private int textAlpha;
    /**
     * Also read and written as background alpha.
     */
    private int opacity;

    /**
     * Returns a new instance on each call, so a caller may change it without affecting other
     * defaults. Fields not set here keep Java's defaults: text and shader null; bold, underlined,
     * backgroundEnabled and borderEnabled false; paddingLeft, curveAmount, letterGap, lineGap,
     * textWidth, paddingWidth, paddingHeight and every color index 0; letterSpacing 0.0f.
     */
    public static AddTextProperties createDefault() {
        AddTextProperties addTextProperties = new AddTextProperties();
        addTextProperties.setTextSize(30);
        addTextProperties.setLineCount(4);
        // Copies the Typeface reference that MyApplication.appTypeface holds at this moment;
        // reassigning that static later does not change instances already built, and if it is null
        // here the typeface stays null.
        addTextProperties.setTypeface(MyApplication.appTypeface);
        // In Android's ARGB color ints, -1 has every bit set, which is opaque white.
        addTextProperties.setTextColor(-1);
        addTextProperties.setTextAlpha(255);
        addTextProperties.setOpacity(255);
        addTextProperties.setFontSize(12);
        addTextProperties.setLineSpacing(7);
        addTextProperties.setPaddingTop(21);
        // An ARGB value of 0 has zero alpha, so the background color starts fully transparent.
        addTextProperties.setBackgroundColor(0);
        addTextProperties.setHorizontalAlign(0);
        addTextProperties.setItalic(false);
        addTextProperties.setOutlineWidth(8);
        addTextProperties.setStrokeWidth(0);
        addTextProperties.setBorderStyle(0);
        addTextProperties.setAlignMode(1);
        addTextProperties.setBorderWidth(0);
        addTextProperties.setBorderColor(0);
        addTextProperties.setShadowRadius(0.0f);
        addTextProperties.setShadowOffsetX(0);
        addTextProperties.setShadowOffsetY(0);
        addTextProperties.setShadowColor(0);
        addTextProperties.setShadowEnabled(false);
        addTextProperties.setShadowSpread(0);
        addTextProperties.setSkewX(0.0f);
        addTextProperties.setScaleX(1.0f);
        addTextProperties.setLineCount(4);
        return addTextProperties;
    }

    public Shader getShader() {
        return this.shader;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Narrows the stored float toward zero, so 2.9f comes back as 2 and -1.5f as -1; values beyond
     * the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
     */
    public int getShadowRadius() {
        return (int) this.shadowRadius;
    }

    public int getLineGap() {
        return this.lineGap;
    }

    public boolean getBold() {
        return this.bold;
    }

    public boolean getItalic() {
        return this.italic;
    }

    /**
     * setShowShadow writes this same flag.
     */
    public boolean getShadowEnabled() {
        return this.shadowEnabled;
    }

    public void setOpacity(int i) {
        this.opacity = i;
    }

    public void setOutlineWidth(int i) {
        this.outlineWidth = i;
    }

    public void setPaddingLeft(int i) {
        this.paddingLeft = i;
    }

    public void setPaddingTop(int i) {
        this.paddingTop = i;
    }

    public void setShadowOffsetX(int i) {
        this.shadowOffsetX = i;
    }

    public void setShadowOffsetY(int i) {
        this.shadowOffsetY = i;
    }

    public void setShadowColor(int i) {
        this.shadowColor = i;
    }

    public void setBorderStyle(int i) {
        this.borderStyle = i;
    }

    public void setBorderWidth(int i) {
        this.borderWidth = i;
    }

    public void setBorderColor(int i) {
        this.borderColor = i;
    }

    public void setHorizontalAlign(int i) {
        this.horizontalAlign = i;
    }

    public void setTypeface(Typeface typeface2) {
        this.typeface = typeface2;
    }

    public void setBold(boolean z) {
        this.bold = z;
    }

    public void setUnderlined(boolean z) {
        this.underlined = z;
    }

    public void setSkewX(float f) {
        this.skewX = f;
    }

    public void setScaleX(float f) {
        this.scaleX = f;
    }

    public void setLetterGap(int i) {
        this.letterGap = i;
    }

    public void setFontSize(int i) {
        this.fontSize = i;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public void setAlignMode(int i) {
        this.alignMode = i;
    }

    public int getOutlineWidth() {
        return this.outlineWidth;
    }

    public void setItalic(boolean z) {
        this.italic = z;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public void setShadowEnabled(boolean z) {
        this.shadowEnabled = z;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public void setText(String str) {
        this.text = str;
    }

    public int getShadowOffsetX() {
        return this.shadowOffsetX;
    }

    public void setLineCount(int i) {
        this.lineCount = i;
    }

    public int getShadowOffsetY() {
        return this.shadowOffsetY;
    }

    public void setTextAlpha(int i) {
        this.textAlpha = i;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public void setTextColor(int i) {
        this.textColor = i;
    }

    public int getBorderStyle() {
        return this.borderStyle;
    }

    public void setBackgroundColor(int i) {
        this.backgroundColor = i;
    }

    public void setCurveAmount(int i) {
        this.curveAmount = i;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setShadowSpread(int i) {
        this.shadowSpread = i;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public void setLineSpacing(int i) {
        this.lineSpacing = i;
    }

    public int getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public void setStrokeWidth(int i) {
        this.strokeWidth = i;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setTextSize(int i) {
        this.textSize = i;
    }

    public boolean getUnderlined() {
        return this.underlined;
    }

    public void setShadowRadius(float f) {
        this.shadowRadius = f;
    }

    public float getSkewX() {
        return this.skewX;
    }

    public void setLineGap(int i) {
        this.lineGap = i;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public int getLetterGap() {
        return this.letterGap;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public int getAlignMode() {
        return this.alignMode;
    }

    /**
     * Null until setText is called, since createDefault does not set it.
     */
    public String getText() {
        return this.text;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getCurveAmount() {
        return this.curveAmount;
    }

    public int getShadowSpread() {
        return this.shadowSpread;
    }

    // The screens name the same styling values in several ways; each name below reads and writes
    // the one field that TextSticker draws from.
    private int textWidth;
    /**
     * Independent of textColor: neither setter touches the other field, so anything relying on the
     * index and the color int matching has to set both.
     */
    private int textColorIndex;
    /**
     * Separate from the int letterGap; setting one leaves the other unchanged.
     */
    private float letterSpacing;
    /**
     * Read and written under two name pairs, isBackgroundEnabled/setBackgroundEnabled and
     * isShowBackground/setShowBackground.
     */
    private boolean backgroundEnabled;
    private int backgroundColorIndex;
    /**
     * paddingWidth and paddingHeight are separate from paddingLeft and paddingTop, so the default
     * paddingTop of 21 does not show up in getPaddingHeight, which stays 0.
     */
    private int paddingWidth;
    private int paddingHeight;
    /**
     * setShowBorder writes this same flag; there is no separate show-border field.
     */
    private boolean borderEnabled;
    private int borderColorIndex;
    private int shadowColorIndex;

    /**
     * Each call goes through createDefault and so returns a fresh instance.
     */
    public static AddTextProperties getDefaultProperties() {
        return createDefault();
    }

    /**
     * Returns curveAmount, so setCurveAmount and setTextHeight overwrite each other.
     */
    public int getTextHeight() {
        return this.curveAmount;
    }

    public void setTextHeight(int i) {
        this.curveAmount = i;
    }

    public int getTextWidth() {
        return this.textWidth;
    }

    public void setTextWidth(int i) {
        this.textWidth = i;
    }

    public int getTextAlign() {
        return this.alignMode;
    }

    public void setTextAlign(int i) {
        this.alignMode = i;
    }

    public int getFontIndex() {
        return this.horizontalAlign;
    }

    public void setFontIndex(int i) {
        this.horizontalAlign = i;
    }

    public int getTextColorIndex() {
        return this.textColorIndex;
    }

    public void setTextColorIndex(int i) {
        this.textColorIndex = i;
    }

    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setLetterSpacing(float f) {
        this.letterSpacing = f;
    }

    public float getLineSpacingExtra() {
        return this.skewX;
    }

    public void setLineSpacingExtra(float f) {
        this.skewX = f;
    }

    public float getLineSpacingMultiplier() {
        return this.scaleX;
    }

    public void setLineSpacingMultiplier(float f) {
        this.scaleX = f;
    }

    /**
     * Returns the int lineSpacing field, which is unrelated to the extra and multiplier values
     * above; on a default instance this is 7 while the extra is 0.0f.
     */
    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public boolean isBackgroundEnabled() {
        return this.backgroundEnabled;
    }

    public void setBackgroundEnabled(boolean z) {
        this.backgroundEnabled = z;
    }

    public boolean isShowBackground() {
        return this.backgroundEnabled;
    }

    public void setShowBackground(boolean z) {
        this.backgroundEnabled = z;
    }

    public int getBackgroundColorIndex() {
        return this.backgroundColorIndex;
    }

    public void setBackgroundColorIndex(int i) {
        this.backgroundColorIndex = i;
    }

    public int getBackgroundAlpha() {
        return this.opacity;
    }

    public void setBackgroundAlpha(int i) {
        this.opacity = i;
    }

    /**
     * Radius and border share outlineWidth: after setBackgroundRadius(12), getBackgroundBorder and
     * getOutlineWidth both return 12.
     */
    public int getBackgroundRadius() {
        return this.outlineWidth;
    }

    public void setBackgroundRadius(int i) {
        this.outlineWidth = i;
    }

    public int getBackgroundBorder() {
        return this.outlineWidth;
    }

    public void setBackgroundBorder(int i) {
        this.outlineWidth = i;
    }

    /**
     * Returns bold, so setBold(true) also makes this report full screen.
     */
    public boolean isFullScreen() {
        return this.bold;
    }

    public void setFullScreen(boolean z) {
        this.bold = z;
    }

    public int getPaddingWidth() {
        return this.paddingWidth;
    }

    public void setPaddingWidth(int i) {
        this.paddingWidth = i;
    }

    public int getPaddingHeight() {
        return this.paddingHeight;
    }

    public void setPaddingHeight(int i) {
        this.paddingHeight = i;
    }

    public boolean isBorderEnabled() {
        return this.borderEnabled;
    }

    public void setBorderEnabled(boolean z) {
        this.borderEnabled = z;
    }

    public void setShowBorder(boolean z) {
        this.borderEnabled = z;
    }

    public void setBorderColorValue(int i) {
        this.borderColor = i;
    }

    public void setTextBorderColor(int i) {
        this.borderColor = i;
    }

    /**
     * getBorderColorIndex and getTextBorderIndex return the same field, and both of their setters
     * write it.
     */
    public int getBorderColorIndex() {
        return this.borderColorIndex;
    }

    public void setBorderColorIndex(int i) {
        this.borderColorIndex = i;
    }

    public int getTextBorderIndex() {
        return this.borderColorIndex;
    }

    public void setTextBorderIndex(int i) {
        this.borderColorIndex = i;
    }

    /**
     * getTextBorderWidth and getBorderSize, and their setters, all use borderWidth.
     */
    public int getTextBorderWidth() {
        return this.borderWidth;
    }

    public void setTextBorderWidth(int i) {
        this.borderWidth = i;
    }

    public int getBorderSize() {
        return this.borderWidth;
    }

    public void setBorderSize(int i) {
        this.borderWidth = i;
    }

    public void setShowShadow(boolean z) {
        this.shadowEnabled = z;
    }

    public int getTextShadowColor() {
        return this.shadowColor;
    }

    public void setTextShadowColor(int i) {
        this.shadowColor = i;
    }

    /**
     * Stored apart from shadowColor; getTextShadowIndex reads this same index.
     */
    public int getShadowColorIndex() {
        return this.shadowColorIndex;
    }

    public void setShadowColorIndex(int i) {
        this.shadowColorIndex = i;
    }

    public int getTextShadowIndex() {
        return this.shadowColorIndex;
    }

    public void setTextShadowIndex(int i) {
        this.shadowColorIndex = i;
    }

    public int getShadowDx() {
        return this.shadowOffsetX;
    }

    public void setShadowDx(int i) {
        this.shadowOffsetX = i;
    }

    public int getShadowDy() {
        return this.shadowOffsetY;
    }

    public void setShadowDy(int i) {
        this.shadowOffsetY = i;
    }

    public int getTextShadowDx() {
        return this.shadowOffsetX;
    }

    public void setTextShadowDx(int i) {
        this.shadowOffsetX = i;
    }

    public int getTextShadowDy() {
        return this.shadowOffsetY;
    }

    public void setTextShadowDy(int i) {
        this.shadowOffsetY = i;
    }

    public int getDx() {
        return this.shadowOffsetX;
    }

    public void setDx(int i) {
        this.shadowOffsetX = i;
    }

    public int getDy() {
        return this.shadowOffsetY;
    }

    public void setDy(int i) {
        this.shadowOffsetY = i;
    }

    /**
     * Widens the int into the float shadowRadius; getShadowRadius returns it unchanged while its
     * magnitude is at most 16777216, but larger values can round, e.g. 16777217 comes back as
     * 16777216.
     */
    public void setTextShadowBlur(int i) {
        this.shadowRadius = i;
    }
}
