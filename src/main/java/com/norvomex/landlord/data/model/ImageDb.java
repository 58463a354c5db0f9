package com.norvomex.landlord.data.model;

/**
 * greenDAO entity of the IMAGE_DB table: a calendar avatar's server URL and the local file it was
 * downloaded to.
 */
public class ImageDb {

    /**
     * Boxed so it can be null on an entity not yet inserted; the database assigns the key then.
     */
    private Long id;
    private String imageUrl;
    private String localPath;

    public ImageDb() {
    }

    /**
     * Arguments in field order: id, server URL, local file path.
     */
    public ImageDb(Long id, String imageUrl, String localPath) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
