/*
 * Holds one entry of the video grid, which comes either from a file on the device or from the
 * server list.
 */
package com.alvodor.model;

public class VideoItem {
    String type; //0 = local , 1 = server
    String name;
    /**
     * A local item stores the file's absolute path here; a server item stores the videoUrl from
     * the response.
     */
    String url;
    /**
     * Set only for server items, together with size; both stay null for local files.
     */
    String thumbUrl;
    String size;

    public String getType() {
        return type;
    }

    public void setType(String _type) {
        this.type = _type;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String _url) {
        this.url = _url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String _thumbUrl) {
        this.thumbUrl = _thumbUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String _size) {
        this.size = _size;
    }
}
