/*
 * Wraps the AppService that AppServices builds with Retrofit and hands it out unchanged.
 */
package components;

import service.AppService;

/** Hands out the app's API. */
public final class Component {
    private final AppService service;

    public Component(AppService service) {
        this.service = service;
    }

    public AppService service() {
        return service;
    }
}
