package stubserver;

import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * The stub server's location endpoints of the map part: /service/location/update records where the account is
 * (the people nearby see it there) and answers the people around it as /service/location/peoples does;
 * /service/common/ip_to_location can't place a loopback address, so it answers where the calling account was
 * last seen, and fails when it never was.
 */
public final class MapEndpoints {

    private MapEndpoints() {
    }

    static void register() {
        StubServer.register("/service/location/update", ContactsEndpoints::nearbyPeople);
        StubServer.register("/service/common/ip_to_location", MapEndpoints::ipToLocation);
    }

    private static Object ipToLocation(Call call) throws Exception {
        double[] here = ContactsEndpoints.locations.get(call.accountId);
        if (here == null) throw new Failure(1, "unknown address");
        return new JSONObject().put("latitude", here[0]).put("longitude", here[1]);
    }
}
