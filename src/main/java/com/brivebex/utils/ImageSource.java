package com.brivebex.utils;

/**
 * Where a picked image comes from, with the request code its activity is started for.
 */
public enum ImageSource {
    CAMERA(4001), GALLERY(4002), CROP(4003);

    private final int rq;

    ImageSource(int rq) {
        this.rq = rq;
    }

    public int getRq() {
        return rq;
    }
}
