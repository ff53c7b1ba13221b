package model;

/**
 * An image url as a load model. Two ImageUrls with the same text are equal, so they share a cache entry.
 */
public final class ImageUrl {

    public final String url;

    public ImageUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageUrl && url.equals(((ImageUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
