/*
 * Contract for a location provider: listener registration, start and stop, address and city
 * queries, and an int code from status(), with STATUS constants running from -1 to 2.
 */
package cn.dravadex.app.service.locationservice;

import cn.dravadex.app.modules.serviceshop.model.CityEntity;

public interface LocationService {

    public static final int STATUS_FAIL = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_TRYING = 1;
    public static final int STATUS_LOCATED = 2;

    void addListener(LocationListener l);

    String address();

    void removeListener(LocationListener l);

    CityEntity curCity();

    CityEntity locCity();

    boolean hasLocation();

    void start();

    int status();

    void stop();
}
