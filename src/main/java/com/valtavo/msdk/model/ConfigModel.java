/*
 * Holds the server's app configuration as a plain bean that fastjson builds through the
 * no-argument constructor and setters, one property per JSON key. The nested BallConfig, Images
 * and ImageInfo classes follow the nesting of the ball_config object, so an image URL is reached
 * through getBall_config().getImages().getFold() or getUnfold(). Each level can be null when its
 * key is missing from the response, so a reader has to check every step of that chain. toString
 * turns the whole tree back into JSON through the same getters.
 */
package com.valtavo.msdk.model;

import com.alibaba.fastjson.JSON;

/**
 * The app's config from the server, filled by fastjson.
 */
public class ConfigModel {

    /**
     * Primitive flags stay false when the server omits their keys, so a missing key and an
     * explicit false look the same.
     */
    private boolean hio_report;
    private boolean ysdk_report;
    private boolean open_red_packet;
    private String identity_url;
    private String force_identity_url;
    private String community_url;
    private String pay_url;
    private String service_url;
    private String agreement;
    private String policy;
    /**
     * Null when the response carries no ball_config object; fastjson creates nested objects only
     * for keys that are present.
     */
    private BallConfig ball_config;

    public ConfigModel() {
    }

    public boolean isHio_report() {
        return hio_report;
    }

    public void setHio_report(boolean hio_report) {
        this.hio_report = hio_report;
    }

    public boolean isYsdk_report() {
        return ysdk_report;
    }

    public void setYsdk_report(boolean ysdk_report) {
        this.ysdk_report = ysdk_report;
    }

    public boolean isOpen_red_packet() {
        return open_red_packet;
    }

    public void setOpen_red_packet(boolean open_red_packet) {
        this.open_red_packet = open_red_packet;
    }

    public String getIdentity_url() {
        return identity_url;
    }

    public void setIdentity_url(String identity_url) {
        this.identity_url = identity_url;
    }

    public String getForce_identity_url() {
        return force_identity_url;
    }

    public void setForce_identity_url(String force_identity_url) {
        this.force_identity_url = force_identity_url;
    }

    public String getCommunity_url() {
        return community_url;
    }

    public void setCommunity_url(String community_url) {
        this.community_url = community_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public BallConfig getBall_config() {
        return ball_config;
    }

    public void setBall_config(BallConfig ball_config) {
        this.ball_config = ball_config;
    }

    @Override
    public String toString() {
        // Builds the JSON from the public getters, so BallConfig, Images and ImageInfo appear as
        // nested objects, and fastjson's default leaves out members whose value is null.
        return JSON.toJSONString(this);
    }

    /**
     * The floating ball's web-page mode: images of the ball and the page it opens.
     */
    public static class BallConfig {

        private boolean open;
        private String open_url;
        /**
         * A float, so a fractional value in the JSON keeps its fraction; it reads as zero when the
         * key is missing.
         */
        private float webview_scale;
        private Images images;

        public BallConfig() {
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getOpen_Url() {
            return open_url;
        }

        public void setOpen_url(String open_url) {
            this.open_url = open_url;
        }

        public float getWebview_scale() {
            return webview_scale;
        }

        public void setWebview_scale(float webview_scale) {
            this.webview_scale = webview_scale;
        }

        public Images getImages() {
            return images;
        }

        public void setImages(Images images) {
            this.images = images;
        }
    }

    /**
     * Holds two ImageInfo entries named fold and unfold; either one is null when its key is not
     * sent.
     */
    public static class Images {

        private ImageInfo unfold;
        private ImageInfo fold;

        public Images() {
        }

        public ImageInfo getUnfold() {
            return unfold;
        }

        public void setUnfold(ImageInfo unfold) {
            this.unfold = unfold;
        }

        public ImageInfo getFold() {
            return fold;
        }

        public void setFold(ImageInfo fold) {
            this.fold = fold;
        }
    }

    /**
     * One image's URL and its size as sent; width and height read as zero when the server leaves
     * them out.
     */
    public static class ImageInfo {

        private String url;
        private int width;
        private int height;

        public ImageInfo() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
