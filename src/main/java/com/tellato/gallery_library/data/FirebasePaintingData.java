package com.tellato.gallery_library.data;

/**
 * One painting of the public gallery, as the gallery server sends it (Gson). Nothing reads its
 * fields yet.
 */
public class FirebasePaintingData {
}
