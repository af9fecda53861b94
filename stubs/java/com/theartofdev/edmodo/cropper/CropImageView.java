// Stand-in for Android Image Cropper's CropImageView (see CropImage): only its guidelines setting.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines { ON }
}
