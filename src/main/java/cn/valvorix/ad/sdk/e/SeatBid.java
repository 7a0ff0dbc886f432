package cn.valvorix.ad.sdk.e;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bids of one seat, in the order the server sent them.
 */
public class SeatBid {
    private List<Bid> bid = new ArrayList<>();

    public static SeatBid parse(JSONObject json) throws JSONException {
        SeatBid seat = new SeatBid();
        JSONArray bids = json.getJSONArray("bid");
        for (int i = 0; i < bids.length(); i++) {
            seat.bid.add(Bid.parse(bids.getJSONObject(i)));
        }
        return seat;
    }

    public List<Bid> getBid() {
        return bid;
    }
}
