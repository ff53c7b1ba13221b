package model;

/**
 * What a DataLoader gives for a model: the key the loaded data is cached under, and the fetcher that loads it.
 */
public final class LoadResult {

    public final Object sourceKey;
    public final Object fetcher;

    public LoadResult(Object sourceKey, Object fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
