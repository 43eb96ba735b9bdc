/*
 * Immutable holder of one frame's path string, which FrameAdapter hands to the image loader and
 * returns as the picked frame.
 */
package com.garralia.myphotowaterrippleeffect.constant;

/**
 * One frame in AddFrameActivity's grid: the path the image loader reads, such as
 * "assets://frame/frame_red.png".
 */
public class ImageFramModel {

    private final String path;
    /**
     * fromAsset tells that path is in the app's assets, as every frame of this grid is.
     */
    public ImageFramModel(String path, boolean fromAsset) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
