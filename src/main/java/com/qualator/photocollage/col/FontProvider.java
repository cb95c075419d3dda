/*
 * Builds a fixed catalogue of 60 fonts and keeps it in one static list that every caller shares.
 * Each entry pairs a thumbnail drawable with a family name. The static initializer fills the list
 * the first time the class is touched, so getFonts never returns null. Calling loadFonts again
 * swaps in a freshly built list with the same entries. List position works as the font index: the
 * thumbnail numbered n sits at index n - 1.
 */
package com.qualator.photocollage.col;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.models.Font;

import java.util.ArrayList;

/**
 * Holds one shared, static font list, loaded when the class is first used.
 */
public class FontProvider {
    /**
     * Package-visible and mutable, with a single copy per class loader: any code in this package
     * can replace or edit it, and every reader sees the change.
     */
    static ArrayList<Font> fonts;

    static {
        // Runs once, when the class is initialized, so the list exists before any static method
        // can return it.
        loadFonts();
    }

    /**
     * Rebuilds from scratch rather than appending, so repeated calls leave exactly 60 entries
     * instead of duplicating them.
     */
    public static void loadFonts(){
        // A new list object is assigned here, so a reference taken earlier from getFonts still
        // points at the old list and does not see later reloads.
        fonts = new ArrayList<>();
        fonts.clear();
        // Order matters: entry k (0-based) uses font_{k+1}_thumb, e.g. index 0 is font_1_thumb and
        // index 59 is font_60_thumb. Inserting or removing a line shifts every later index.
        fonts.add(new Font(R.drawable.font_1_thumb, "ABeeZee"));
        fonts.add(new Font(R.drawable.font_2_thumb, "Abel"));
        fonts.add(new Font(R.drawable.font_3_thumb, "Adamina"));
        fonts.add(new Font(R.drawable.font_4_thumb, "Alef"));
        fonts.add(new Font(R.drawable.font_5_thumb, "Alegreya"));
        fonts.add(new Font(R.drawable.font_6_thumb, "Amarante"));
        fonts.add(new Font(R.drawable.font_7_thumb, "Arbutus Slab"));
        fonts.add(new Font(R.drawable.font_8_thumb, "Arima Madurai"));
        fonts.add(new Font(R.drawable.font_9_thumb, "Assistant"));
        fonts.add(new Font(R.drawable.font_10_thumb, "Balthazar"));
        fonts.add(new Font(R.drawable.font_11_thumb, "Basic"));
        fonts.add(new Font(R.drawable.font_12_thumb, "Baumans"));
        fonts.add(new Font(R.drawable.font_13_thumb, "Belgrano"));
        fonts.add(new Font(R.drawable.font_14_thumb, "Bitter"));
        fonts.add(new Font(R.drawable.font_15_thumb, "Brawler"));
        fonts.add(new Font(R.drawable.font_16_thumb, "Bree Serif"));
        fonts.add(new Font(R.drawable.font_17_thumb, "Bowlby One SC"));
        fonts.add(new Font(R.drawable.font_18_thumb, "Bungee"));
        fonts.add(new Font(R.drawable.font_19_thumb, "Cagliostro"));
        fonts.add(new Font(R.drawable.font_20_thumb, "Candal"));
        fonts.add(new Font(R.drawable.font_21_thumb, "Cantarell"));
        fonts.add(new Font(R.drawable.font_22_thumb, "Capriola"));
        fonts.add(new Font(R.drawable.font_23_thumb, "Carrois Gothic SC"));
        fonts.add(new Font(R.drawable.font_24_thumb, "Chango"));
        fonts.add(new Font(R.drawable.font_25_thumb, "Cherry Swash"));
        fonts.add(new Font(R.drawable.font_26_thumb, "Cinzel"));
        fonts.add(new Font(R.drawable.font_27_thumb, "Comfortaa"));
        fonts.add(new Font(R.drawable.font_28_thumb, "Corben"));
        fonts.add(new Font(R.drawable.font_29_thumb, "Days One"));
        fonts.add(new Font(R.drawable.font_30_thumb, "Dosis"));
        fonts.add(new Font(R.drawable.font_31_thumb, "EB Garamond"));
        fonts.add(new Font(R.drawable.font_32_thumb, "El Messiri"));
        fonts.add(new Font(R.drawable.font_33_thumb, "Electrolize"));
        fonts.add(new Font(R.drawable.font_34_thumb, "Enriqueta"));
        fonts.add(new Font(R.drawable.font_35_thumb, "Fredoka One"));
        fonts.add(new Font(R.drawable.font_36_thumb, "Gabriela"));
        fonts.add(new Font(R.drawable.font_37_thumb, "Gafata"));
        fonts.add(new Font(R.drawable.font_38_thumb, "Galada"));
        fonts.add(new Font(R.drawable.font_39_thumb, "Graduate"));
        fonts.add(new Font(R.drawable.font_40_thumb, "Itim"));
        fonts.add(new Font(R.drawable.font_41_thumb, "Julee"));
        fonts.add(new Font(R.drawable.font_42_thumb, "Jura"));
        fonts.add(new Font(R.drawable.font_43_thumb, "Kreon"));
        fonts.add(new Font(R.drawable.font_44_thumb, "Kumar One"));
        fonts.add(new Font(R.drawable.font_45_thumb, "Mallanna"));
        fonts.add(new Font(R.drawable.font_46_thumb, "Mandali"));
        fonts.add(new Font(R.drawable.font_47_thumb, "Marcellus SC"));
        fonts.add(new Font(R.drawable.font_48_thumb, "Mate SC"));
        fonts.add(new Font(R.drawable.font_49_thumb, "Merienda One"));
        fonts.add(new Font(R.drawable.font_50_thumb, "Metamorphous"));
        fonts.add(new Font(R.drawable.font_51_thumb, "Oleo Script"));
        fonts.add(new Font(R.drawable.font_52_thumb, "Orbitron"));
        fonts.add(new Font(R.drawable.font_53_thumb, "Paprika"));
        fonts.add(new Font(R.drawable.font_54_thumb, "Righteous"));
        fonts.add(new Font(R.drawable.font_55_thumb, "Rochester"));
        fonts.add(new Font(R.drawable.font_56_thumb, "Squada One"));
        fonts.add(new Font(R.drawable.font_57_thumb, "Ubuntu"));
        fonts.add(new Font(R.drawable.font_58_thumb, "Varela"));
        fonts.add(new Font(R.drawable.font_59_thumb, "Varela Round"));
        fonts.add(new Font(R.drawable.font_60_thumb, "Voces"));
    }
    /**
     * Returns the shared list itself, not a copy, so a caller that adds, removes or sorts entries
     * changes it for every other user.
     */
    public static ArrayList<Font> getFonts() {
        return fonts;
    }
}
