/*
 * Describes one requested ad template by its id and image width and height, serialized under
 * tpl_id, img_w and img_h. AdRequest sends a list of these, and AdCache matches a cached ad's
 * template id against their ids.
 */
package com.evrovan.feedads.data.entity.request;

import com.evrovan.feedads.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TplInfo {

    private int tpl_id;
    private int img_w;
    private int img_h;

    /**
     * A JSONException is logged and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tpl_id", this.tpl_id);
            jsonObject.put("img_w", this.img_w);
            jsonObject.put("img_h", this.img_h);
        } catch (JSONException e) {
            Logger.log(e);
        }
        return jsonObject;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public int getImg_h() {
        return img_h;
    }

    public void setImg_h(int img_h) {
        this.img_h = img_h;
    }

    public int getImg_w() {
        return img_w;
    }

    public void setImg_w(int img_w) {
        this.img_w = img_w;
    }

    public TplInfo(int tplId, int imgW, int imgH) {
        this.tpl_id = tplId;
        this.img_w = imgW;
        this.img_h = imgH;
    }
}
