/*
 * Data for one image folder: display name, images, and image count.
 */
package com.dorletec.common.album;

import java.util.List;

public class AlbumFolder {
    public String bucketName;
    public List<ImageItem> images;
    public int count = 0;
}
