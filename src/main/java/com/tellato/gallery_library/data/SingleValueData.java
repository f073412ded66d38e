package com.tellato.gallery_library.data;

/**
 * A single value answered by the gallery server (Gson). Nothing reads its fields yet.
 */
public class SingleValueData {
}
