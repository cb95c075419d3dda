/*
 * Stand-in for com.app.mylib (the maker's widget library, not served): its constants. The three
 * share-path keys have one value, so the share screen reads each caller's saved path.
 */
package com.app.mylib.util;

public class Const {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String IMAGE_PATH = EXTRA_IMAGE_PATH;
    public static final String KEY_IMAGE_PATH = EXTRA_IMAGE_PATH;
}
