/*
 * Contract for objects that can render themselves as an org.json JSONObject.
 */
package cn.valvorix.ad.sdk;

import org.json.JSONObject;

public interface JSONConvertable {
	public JSONObject toJSON();
}
