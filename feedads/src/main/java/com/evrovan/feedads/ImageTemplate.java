/*
 * One requested ad template and its image size, sent in the request's templates array under the
 * keys tpl_id, img_w and img_h.
 */
package com.evrovan.feedads;

import org.json.JSONException;
import org.json.JSONObject;

class ImageTemplate {
    private int tplId;
    private int imgW;
    private int imgH;

    ImageTemplate(int tplId, int imgW, int imgH) {
        this.tplId = tplId;
        this.imgW = imgW;
        this.imgH = imgH;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("tpl_id", tplId);
            jo.put("img_w", imgW);
            jo.put("img_h", imgH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public int getTplId() {
        return tplId;
    }
}
