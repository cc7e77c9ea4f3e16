// Stand-in for the TakePhoto library's TImage, which no registry here serves: one picked picture's path.
package com.jph.takephoto.model;

public class TImage {

    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
