/*
 * Holds immutable connection settings, built through a Builder and serialized to the JSON text
 * passed to the native connect. The builder's constructor takes the four required values, and the
 * optional setters may be chained in any order before build. toJsonString writes only non-null
 * fields, under keys equal to the field names, so an unset option is absent from the JSON rather
 * than null.
 */
package com.selsarix.turinglink.api;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class TuringLinkConfig {

    private final String host;
    private final String app_key;
    private final String secret;
    private final String log_level;
    private final String uid;
    private final String ak;
    private final String protocol;
    private final String config_store_path;
    private final String register_path;

    /**
     * Example: a config built from the four required values plus log_level INFO gives five keys.
     * HashMap gives no fixed key order in the output.
     */
    public static String toJsonString(TuringLinkConfig config) {
        HashMap<String, String> map = new HashMap<>();

        if (config.host != null) {
            map.put("host", config.host);
        }

        if (config.app_key != null) {
            map.put("app_key", config.app_key);
        }

        if (config.secret != null) {
            map.put("secret", config.secret);
        }

        if (config.log_level != null) {
            map.put("log_level", config.log_level);
        }

        if (config.protocol != null) {
            map.put("protocol", config.protocol);
        }

        if (config.uid != null) {
            map.put("uid", config.uid);
        }

        if (config.ak != null) {
            map.put("ak", config.ak);
        }

        if (config.register_path != null) {
            map.put("register_path", config.register_path);
        }

        if (config.config_store_path != null) {
            map.put("config_store_path", config.config_store_path);
        }

        return JSON.toJSONString(map);

    }

    /**
     * Copies the builder's values, so later setter calls on the same builder do not change configs
     * already built.
     */
    private TuringLinkConfig(Builder builder) {
        this.host = builder.host;
        this.app_key = builder.app_key;
        this.secret = builder.secret;
        this.log_level = builder.log_level;
        this.uid = builder.uid;
        this.ak = builder.ak;
        this.protocol = builder.protocol;
        this.register_path = builder.register_path;
        this.config_store_path = builder.config_store_path;
    }

    /**
     * Log type
     */
    public enum LogType {
        OFF,

        ERROR,

        WARN,

        INFO,

        DEBUG,

        TRACE
    }

    /**
     * Values set in the constructor are final and required. Null is still accepted for them and is
     * then simply left out of the JSON.
     */
    public static class Builder {
        private final String host;
        private final String app_key;
        private final String secret;

        private final String protocol;
        private String log_level;
        private String uid;
        private String ak;

        private String register_path;
        private String config_store_path;


        public Builder(String host, String app_key, String secret,String protocol) {
            this.host = host;
            this.app_key = app_key;
            this.secret = secret;
            this.protocol = protocol;
        }


        /**
         * Each setter overwrites any earlier value and returns this for chaining; passing null
         * removes the option from the JSON.
         */
        public Builder log_level(String log_level) {
            this.log_level  = log_level;
            return this;
        }

        public Builder uid(String uid) {
            this.uid  = uid;
            return this;
        }

        public Builder ak(String ak) {
            this.ak  = ak;
            return this;
        }

        public Builder register_path(String register_path) {
            this.register_path  = register_path;
            return this;
        }

        public Builder config_store_path(String config_store_path) {
            this.config_store_path  = config_store_path;
            return this;
        }

        public TuringLinkConfig build() {
            return new TuringLinkConfig(this);
        }
    }


}
