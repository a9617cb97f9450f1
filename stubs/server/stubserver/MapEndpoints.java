package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * The stub server's location endpoints of the map: /service/location/update records where the account is
 * (the people nearby see it there) and answers the three nearest of the people around it, as
 * /service/location/peoples lists them, each in the brief form {i, n, p, r} that the start-up's handler reads
 * (AccountBriefParser) for the square tab's three avatars;
 * /service/common/ip_to_location can't place a loopback address, so it answers where the calling account was
 * last seen, and fails when it never was.
 */
public final class MapEndpoints {

    /** The update answers the nearest few only: the square tab's people nearby row has three avatar slots. */
    private static final int RECOMMENDED = 3;

    private MapEndpoints() {
    }

    static void register() {
        StubServer.register("/service/location/update", MapEndpoints::update);
        StubServer.register("/service/common/ip_to_location", MapEndpoints::ipToLocation);
    }

    /** Where the account was last seen ({latitude, longitude}), or null. */
    public static double[] lastSeen(long account) {
        return ContactsEndpoints.locations.get(account);
    }

    /** The account is seen at a place, as its own location update would report it. */
    public static void seen(long account, double latitude, double longitude) {
        ContactsEndpoints.locations.put(account, new double[]{latitude, longitude});
    }

    private static Object update(Call call) throws Exception {
        JSONObject nearby = (JSONObject) ContactsEndpoints.nearbyPeople(call);
        JSONArray peoples = nearby.getJSONArray("peoples");
        JSONArray nearest = new JSONArray();
        for (int i = 0; i < Math.min(RECOMMENDED, peoples.length()); i++) {
            nearest.put(ContactsEndpoints.brief(call.account(), peoples.getJSONObject(i).getLong("accountID")));
        }
        return nearby.put("peoples", nearest);
    }

    private static Object ipToLocation(Call call) throws Exception {
        double[] here = ContactsEndpoints.locations.get(call.accountId);
        if (here == null) throw new Failure(1, "unknown address");
        return new JSONObject().put("latitude", here[0]).put("longitude", here[1]);
    }
}
