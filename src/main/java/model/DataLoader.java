package model;

import options.LoadOptions;

/**
 * Turns a model (a uri, an url, ...) into the data needed to load it: a cache key and a fetcher.
 */
public interface DataLoader {

    /** Whether this loader can load the given model. */
    boolean handles(Object model);

    /** The key and fetcher for the model at the given size. */
    LoadResult buildLoadData(Object model, int width, int height, LoadOptions options);
}
