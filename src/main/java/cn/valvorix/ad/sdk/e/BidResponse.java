/*
 * Parses a bid response and turns its bids into the SDK's item types. parse fills nbr and the seat
 * list. getAdItems and getDownloadItems both walk getBidsWithExt, which flattens every seat's bids
 * in order and drops those without an extension. For the same response, the two lists therefore
 * line up one to one.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.AdItem;
import cn.valvorix.ad.sdk.DownloadItem;
import cn.valvorix.ad.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a bid request: nbr is 0 when seatbid holds ads, otherwise the reason there are
 * none (1000 = no ad).
 */
public class BidResponse {
    private int nbr;
    private List<SeatBid> seatbid;

    public static BidResponse parse(JSONObject json) throws JSONException {
        BidResponse br = new BidResponse();
        br.nbr = JsonUtil.getInt("nbr", json);
        JSONArray seats = JsonUtil.getJSONArray("seatbid", json);
        // Without a seatbid array the list stays null. Callers of getSeatbid must treat that as no
        // bids, as getBidsWithExt does.
        if (seats != null) {
            br.seatbid = new ArrayList<>();
            for (int i = 0; i < seats.length(); i++) {
                br.seatbid.add(SeatBid.parse(seats.getJSONObject(i)));
            }
        }
        return br;
    }

    public int getNbr() {
        return nbr;
    }

    public List<SeatBid> getSeatbid() {
        return seatbid;
    }

    /**
     * Every bid that has an extension, as native ad items.
     */
    public List<AdItem> getAdItems() {
        List<AdItem> items = new ArrayList<>();
        for (Bid bid : getBidsWithExt()) {
            // Each call builds fresh items, so calling twice gives separate AdItem objects, each
            // with its own exposure state.
            items.add(new AdItem(bid));
        }
        return items;
    }

    /**
     * Every bid that has an extension, as download items keyed by the bid's adid.
     */
    public List<DownloadItem> getDownloadItems() {
        List<DownloadItem> items = new ArrayList<>();
        for (Bid bid : getBidsWithExt()) {
            BidExt ext = bid.getExt();
            DownloadItem item = new DownloadItem(bid);
            // adid serves both as the item's adid and as its onlyID.
            item.setAdid(bid.getAdid());
            item.setOnlyID(bid.getAdid());
            item.setW(bid.getW());
            item.setH(bid.getH());
            item.setType(ext.getType());
            item.setStype(ext.getStype());
            item.setAurl(ext.getAurl());
            item.setTitle(ext.getTitle());
            item.setText(ext.getText());
            item.setCUrl(ext.getCurl());
            item.setDUrl(ext.getDurl());
            item.setMurl(ext.getMurl());
            item.setCmurl(ext.getCmurl());
            // Unlike an AdItem, a download item also carries the durl, trackings, package name and
            // MD5 from the bid's extension.
            item.setTrackings(ext.getTrackings());
            item.setPackageName(ext.getPackageName());
            item.setAppMd5(ext.getMD5());
            items.add(item);
        }
        return items;
    }

    private List<Bid> getBidsWithExt() {
        List<Bid> bids = new ArrayList<>();
        if (seatbid != null) {
            for (SeatBid seat : seatbid) {
                // Example: seats [[A with ext, B without], [C with ext]] give [A, C].
                for (Bid bid : seat.getBid()) {
                    if (bid.getExt() != null) {
                        bids.add(bid);
                    }
                }
            }
        }
        return bids;
    }
}
