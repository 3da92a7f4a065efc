// Stand-in for the Tencent NavX navigation SDK (not served): the navigator's start-up settings, kept
// as built (service addresses, protocol asset names, device, key, privacy consent).
package com.tencent.navix.api;

import java.util.HashMap;
import java.util.Map;

public final class NavigatorConfig {
    public final boolean userAgreedPrivacy;
    public final String deviceId;
    public final String deviceModel;
    public final String developerKey;
    public final ServiceConfig serviceConfig;
    public final LocationConfig locationConfig;
    public final MapOptions mapOptions;
    public final boolean experiment;
    public final boolean useSharedMap;

    NavigatorConfig(Builder b) {
        userAgreedPrivacy = b.userAgreedPrivacy;
        deviceId = b.deviceId;
        deviceModel = b.deviceModel;
        developerKey = b.developerKey;
        serviceConfig = b.serviceConfig;
        locationConfig = b.locationConfig;
        mapOptions = b.mapOptions;
        experiment = b.experiment;
        useSharedMap = b.useSharedMap;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        boolean userAgreedPrivacy, experiment, useSharedMap = true;
        String deviceId, deviceModel, developerKey;
        ServiceConfig serviceConfig;
        LocationConfig locationConfig;
        MapOptions mapOptions;

        public Builder setUserAgreedPrivacy(boolean agreed) {
            userAgreedPrivacy = agreed;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(String model) {
            deviceModel = model;
            return this;
        }

        public Builder setDeveloperKey(String key) {
            developerKey = key;
            return this;
        }

        public Builder setServiceConfig(ServiceConfig config) {
            serviceConfig = config;
            return this;
        }

        public Builder setLocationConfig(LocationConfig config) {
            locationConfig = config;
            return this;
        }

        public Builder setMapOptions(MapOptions options) {
            mapOptions = options;
            return this;
        }

        /** Turns on the SDK's experimental features. */
        public Builder experiment() {
            experiment = true;
            return this;
        }

        public Builder setUseSharedMap(boolean shared) {
            useSharedMap = shared;
            return this;
        }

        public NavigatorConfig build() {
            return new NavigatorConfig(this);
        }
    }

    /** The map's service protocol: a kind and the asset that describes it. */
    public static final class MapOptions {
        public final int protocolType;
        public final String protocolAsset;

        MapOptions(int type, String asset) {
            protocolType = type;
            protocolAsset = asset;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int type;
            private String asset;

            public Builder setServiceProtocol(int type, String asset) {
                this.type = type;
                this.asset = asset;
                return this;
            }

            public MapOptions build() {
                return new MapOptions(type, asset);
            }
        }
    }

    /** The location service's protocol: a kind and the asset that describes it. */
    public static final class LocationConfig {
        public final int serviceType;
        public final String serviceAsset;

        LocationConfig(int type, String asset) {
            serviceType = type;
            serviceAsset = asset;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int type;
            private String asset;

            public Builder setLocationServiceConfig(int type, String asset) {
                this.type = type;
                this.asset = asset;
                return this;
            }

            public LocationConfig build() {
                return new LocationConfig(type, asset);
            }
        }
    }

    /** The navigator's service addresses, by name. */
    public static final class ServiceConfig {
        public final Map<String, String> urls;

        ServiceConfig(Map<String, String> urls) {
            this.urls = urls;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final Map<String, String> urls = new HashMap<>();

            private Builder url(String name, String url) {
                urls.put(name, url);
                return this;
            }

            public Builder setAuthenticationUrl(String url) {
                return url("authentication", url);
            }

            public Builder setDriveRouteUrl(String url) {
                return url("driveRoute", url);
            }

            public Builder setDriveTrafficUrl(String url) {
                return url("driveTraffic", url);
            }

            public Builder setUploadLocationUrl(String url) {
                return url("uploadLocation", url);
            }

            public Builder setActionUrl(String url) {
                return url("action", url);
            }

            public Builder setTollStationUrl(String url) {
                return url("tollStation", url);
            }

            public Builder setWalkRoutUrl(String url) {
                return url("walkRoute", url);
            }

            public Builder setEnlargedMapUrl(String url) {
                return url("enlargedMap", url);
            }

            public Builder setTrafficLightUrl(String url) {
                return url("trafficLight", url);
            }

            public ServiceConfig build() {
                return new ServiceConfig(urls);
            }
        }
    }
}
