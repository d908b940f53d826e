/*
 * An immutable value of partner, uid and ptoken; toJson writes only partner and uid, so the token
 * is read separately through getPtoken.
 */
package com.fenterex.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in through a partner: the partner, its user id and its token.
 */
public class PartnerLoginBean {
    private final String partner;
    private final String uid;
    private final String ptoken;

    public PartnerLoginBean(String partner, String uid, String ptoken) {
        this.partner = partner;
        this.uid = uid;
        this.ptoken = ptoken;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String toJson() {
        try {
            // JSONObject.put removes a key whose value is null, so a null uid leaves only partner
            // in the output.
            return new JSONObject().put("partner", partner).put("uid", uid).toString();
        } catch (JSONException e) {
            // If put throws its checked exception, the result falls back to an empty object.
            return "{}";
        }
    }
}
