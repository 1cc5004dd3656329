package com.brareno.widget.crop.mode;

/**
 * Angles by which CropImageView turns its image, clockwise.
 */
public enum RotateAngle {
    /**
     * A quarter turn.
     */
    ROTATE_90D
}
