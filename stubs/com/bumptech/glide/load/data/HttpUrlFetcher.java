package com.bumptech.glide.load.data;

import model.ImageUrl;

/**
 * Stand-in for Glide's HttpUrlFetcher (Glide ships only as an AAR): holds the url and the timeout it is to be
 * fetched with.
 */
public final class HttpUrlFetcher {

    public final ImageUrl url;
    public final int timeout;

    public HttpUrlFetcher(ImageUrl url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }
}
