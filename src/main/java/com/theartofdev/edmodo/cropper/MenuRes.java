/*
 * Holds one int constant, crop_image_menu, that other code reads by name.
 */
package com.theartofdev.edmodo.cropper;

public abstract class MenuRes {

    public static final int crop_image_menu = 2131623936;
}
