/*
 * Method-name constants that MethodCallHandlerImpl compares against to route picker calls.
 */
package com.ke.flutter.photo_picker;

public class MethodName {
    public final static String Photo_From_Album = "pickPhotoFromAlbum";
    public final static String Photo_From_Camera = "pickPhotoFromCamera";
}
