package com.jalnetor.game.mini_games.cross_stitch.data;

/**
 * Painting categories, each holding a name string identical to its constant, matching the seven
 * category images in Paths.
 */
public enum PaintingsCategories {
    Paintings_Animals("Paintings_Animals"),

    Paintings_Others("Paintings_Others"),

    Paintings_Cartoons("Paintings_Cartoons"),

    Paintings_Flowers("Paintings_Flowers"),

    Paintings_Landscapes("Paintings_Landscapes"),

    Paintings_Skulls("Paintings_Skulls"),

    Paintings_Custom("Paintings_Custom");


    private final String name;

    PaintingsCategories(String s) {
        name = s;
    }
}
