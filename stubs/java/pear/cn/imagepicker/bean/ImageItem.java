package pear.cn.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the image picker's bean: one picked image, handed over in a Serializable list.
 */
public class ImageItem implements Serializable {
    /** The image file's path. */
    public String path;
}
