/*
 * Turns a font family, weight and style request into a Roboto Typeface loaded from the app's
 * assets. The four-argument obtainTypeface maps the (family, weight, style) triple to one of the
 * 22 public ROBOTO_* codes through nested switches. It then passes that code to the two-argument
 * obtainTypeface, which maps it to a TTF path and calls Typeface.createFromAsset; callers that
 * already hold a code can call that form directly. Both methods return null for a null context
 * without checking the other arguments, and throw IllegalArgumentException for combinations with
 * no font file. The class keeps no cache of its own.
 */
package com.meldevio.graphics;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoTypeface {
    /**
     * Codes 0 to 21 each name one font file in obtainTypeface(Context, int). The normal family has
     * six weights in both styles (0-11), condensed has light, normal and bold in both styles
     * (12-17), and slab has four weights with no italic (18-21).
     */
    public static final int ROBOTO_THIN = 0;
    public static final int ROBOTO_THIN_ITALIC = 1;
    public static final int ROBOTO_LIGHT = 2;
    public static final int ROBOTO_LIGHT_ITALIC = 3;
    public static final int ROBOTO_NORMAL = 4;
    public static final int ROBOTO_NORMAL_ITALIC = 5;
    public static final int ROBOTO_MEDIUM = 6;
    public static final int ROBOTO_MEDIUM_ITALIC = 7;
    public static final int ROBOTO_BOLD = 8;
    public static final int ROBOTO_BOLD_ITALIC = 9;
    /**
     * The ULTRA_BOLD codes load the Black files, as the asset switch shows.
     */
    public static final int ROBOTO_ULTRA_BOLD = 10;
    public static final int ROBOTO_ULTRA_BOLD_ITALIC = 11;
    public static final int ROBOTO_CONDENSED_LIGHT = 12;
    public static final int ROBOTO_CONDENSED_LIGHT_ITALIC = 13;
    public static final int ROBOTO_CONDENSED_NORMAL = 14;
    public static final int ROBOTO_CONDENSED_NORMAL_ITALIC = 15;
    public static final int ROBOTO_CONDENSED_BOLD = 16;
    public static final int ROBOTO_CONDENSED_BOLD_ITALIC = 17;
    public static final int ROBOTO_SLAB_THIN = 18;
    public static final int ROBOTO_SLAB_LIGHT = 19;
    public static final int ROBOTO_SLAB_NORMAL = 20;
    public static final int ROBOTO_SLAB_BOLD = 21;

    /**
     * Sentinel outside 0..21 that marks a triple no nested switch matched; it is private, so
     * callers only see it through the exception.
     */
    private static final int ROBOTO_UNSUPPORTED = -1;

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private RobotoTypeface() {
    }

    /**
     * Resolves a triple such as (FontFamily.CONDENSED, TextWeight.BOLD, TextStyle.ITALIC), that is
     * (1, 4, 1), to ROBOTO_CONDENSED_BOLD_ITALIC (17) and loads it. The arguments are plain ints
     * from the nested constant classes, whose values overlap, so swapped arguments still compile:
     * (NORMAL, LIGHT, NONE) passed as (0, 0, 1) silently yields ROBOTO_THIN_ITALIC, and most other
     * swaps throw.
     */
    public static Typeface obtainTypeface(Context context, int fontFamily, int textWeight, int textStyle)
            throws IllegalArgumentException {
        Typeface typeface = null;

        // With a null context nothing is validated and null is returned, so an unsupported triple
        // goes unnoticed until a context is supplied.
        if (context != null) {
            // Stays ROBOTO_UNSUPPORTED unless all three switch levels match, since none of the
            // switches has a default branch.
            int roboto = ROBOTO_UNSUPPORTED;

            switch (fontFamily) {
                // Condensed has no THIN, MEDIUM or ULTRA_BOLD case, so those weights leave roboto
                // unsupported.
                case FontFamily.CONDENSED:
                    switch (textWeight) {
                        case TextWeight.LIGHT:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_CONDENSED_LIGHT;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_CONDENSED_LIGHT_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.NORMAL:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_CONDENSED_NORMAL;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_CONDENSED_NORMAL_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.BOLD:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_CONDENSED_BOLD;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_CONDENSED_BOLD_ITALIC;
                                    break;
                            }
                            break;
                    }
                    break;
                // Slab only has upright faces: each inner switch handles TextStyle.NONE alone, so
                // (SLAB, any weight, ITALIC) ends as unsupported. MEDIUM and ULTRA_BOLD have no
                // case either.
                case FontFamily.SLAB:
                    switch (textWeight) {
                        case TextWeight.THIN:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_SLAB_THIN;
                                    break;
                            }
                            break;
                        case TextWeight.LIGHT:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_SLAB_LIGHT;
                                    break;
                            }
                            break;
                        case TextWeight.NORMAL:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_SLAB_NORMAL;
                                    break;
                            }
                            break;
                        case TextWeight.BOLD:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_SLAB_BOLD;
                                    break;
                            }
                            break;
                    }
                    break;
                // The normal family covers all six weights in both styles, so only an out-of-range
                // weight or style leaves roboto unsupported here.
                case FontFamily.NORMAL:
                    switch (textWeight) {
                        case TextWeight.THIN:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_THIN;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_THIN_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.LIGHT:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_LIGHT;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_LIGHT_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.NORMAL:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_NORMAL;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_NORMAL_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.MEDIUM:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_MEDIUM;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_MEDIUM_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.BOLD:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_BOLD;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_BOLD_ITALIC;
                                    break;
                            }
                            break;
                        case TextWeight.ULTRA_BOLD:
                            switch (textStyle) {
                                case TextStyle.NONE:
                                    roboto = ROBOTO_ULTRA_BOLD;
                                    break;
                                case TextStyle.ITALIC:
                                    roboto = ROBOTO_ULTRA_BOLD_ITALIC;
                                    break;
                            }
                            break;
                    }
                    break;
            }

            // Example: (SLAB, BOLD, ITALIC) = (2, 4, 1) matches no inner case, so roboto is still
            // -1 and this throws with all three values in the message.
            if (roboto == ROBOTO_UNSUPPORTED) {
                throw new IllegalArgumentException("unsupported typeface:" +
                        "fontFamily = " + fontFamily + ", textWeight = " + textWeight + ", textStyle = " + textStyle);
            }

            // The overload's unsupported-code check cannot fail here, because every code assigned
            // above has a file path in its switch.
            typeface = obtainTypeface(context, roboto);
        }

        return typeface;
    }

    /**
     * Loads the font for one ROBOTO_* code from the context's AssetManager. Paths are relative to
     * the assets root; for example, ROBOTO_SLAB_LIGHT (19) reads
     * fonts/RobotoSlab/RobotoSlab-Light.ttf, so that file must be packaged there. Any code outside
     * 0..21, including ROBOTO_UNSUPPORTED, leaves fontFile null and throws, but only when context
     * is non-null.
     */
    public static Typeface obtainTypeface(Context context, int roboto) throws IllegalArgumentException {
        Typeface typeface = null;

        if (context != null) {
            String fontFile = null;

            switch (roboto) {
                case ROBOTO_THIN:
                    fontFile = "fonts/Roboto/Roboto-Thin.ttf";
                    break;
                case ROBOTO_THIN_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-ThinItalic.ttf";
                    break;
                case ROBOTO_LIGHT:
                    fontFile = "fonts/Roboto/Roboto-Light.ttf";
                    break;
                case ROBOTO_LIGHT_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-LightItalic.ttf";
                    break;
                case ROBOTO_NORMAL:
                    fontFile = "fonts/Roboto/Roboto-Regular.ttf";
                    break;
                case ROBOTO_NORMAL_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-Italic.ttf";
                    break;
                case ROBOTO_MEDIUM:
                    fontFile = "fonts/Roboto/Roboto-Medium.ttf";
                    break;
                case ROBOTO_MEDIUM_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-MediumItalic.ttf";
                    break;
                case ROBOTO_BOLD:
                    fontFile = "fonts/Roboto/Roboto-Bold.ttf";
                    break;
                case ROBOTO_BOLD_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-BoldItalic.ttf";
                    break;
                case ROBOTO_ULTRA_BOLD:
                    fontFile = "fonts/Roboto/Roboto-Black.ttf";
                    break;
                case ROBOTO_ULTRA_BOLD_ITALIC:
                    fontFile = "fonts/Roboto/Roboto-BlackItalic.ttf";
                    break;
                case ROBOTO_CONDENSED_LIGHT:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-Light.ttf";
                    break;
                case ROBOTO_CONDENSED_LIGHT_ITALIC:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-LightItalic.ttf";
                    break;
                case ROBOTO_CONDENSED_NORMAL:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-Regular.ttf";
                    break;
                case ROBOTO_CONDENSED_NORMAL_ITALIC:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-Italic.ttf";
                    break;
                case ROBOTO_CONDENSED_BOLD:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-Bold.ttf";
                    break;
                case ROBOTO_CONDENSED_BOLD_ITALIC:
                    fontFile = "fonts/RobotoCondensed/RobotoCondensed-BoldItalic.ttf";
                    break;
                case ROBOTO_SLAB_THIN:
                    fontFile = "fonts/RobotoSlab/RobotoSlab-Thin.ttf";
                    break;
                case ROBOTO_SLAB_LIGHT:
                    fontFile = "fonts/RobotoSlab/RobotoSlab-Light.ttf";
                    break;
                case ROBOTO_SLAB_NORMAL:
                    fontFile = "fonts/RobotoSlab/RobotoSlab-Regular.ttf";
                    break;
                case ROBOTO_SLAB_BOLD:
                    fontFile = "fonts/RobotoSlab/RobotoSlab-Bold.ttf";
                    break;
            }

            if (fontFile == null) {
                throw new IllegalArgumentException("cannot find font file, unsupported typeface: " + roboto);
            }

            // The result is not stored, so repeated calls with the same code each go through
            // createFromAsset.
            typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
        }

        return typeface;
    }

    /**
     * Values for the fontFamily argument of the four-argument obtainTypeface. They start at 0 like
     * TextWeight and TextStyle, so the compiler cannot tell the three kinds apart.
     */
    public static class FontFamily {
        public static final int NORMAL = 0;
        public static final int CONDENSED = 1;
        public static final int SLAB = 2;
    }

    /**
     * Weights in ascending order; which of them exist depends on the family, as the switches above
     * show.
     */
    public static class TextWeight {
        public static final int THIN = 0;
        public static final int LIGHT = 1;
        public static final int NORMAL = 2;
        public static final int MEDIUM = 3;
        public static final int BOLD = 4;
        public static final int ULTRA_BOLD = 5;
    }

    /**
     * NONE means upright; ITALIC is accepted only for the normal and condensed families.
     */
    public static class TextStyle {
        public static final int NONE = 0;
        public static final int ITALIC = 1;
    }
}
