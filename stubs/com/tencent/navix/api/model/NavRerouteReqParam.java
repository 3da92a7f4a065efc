// Stand-in for the Tencent NavX navigation SDK (not served): a request to plan the route again,
// e.g. onto a parallel road (userHintType: the road type the user picked).
package com.tencent.navix.api.model;

public class NavRerouteReqParam {
    public final int userHintType;

    NavRerouteReqParam(int userHintType) {
        this.userHintType = userHintType;
    }

    public static <B extends Builder> B newBuilder(Class<B> kind) {
        try {
            return kind.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(kind + " is not a reroute builder", e);
        }
    }

    public abstract static class Builder {
        int userHintType;

        public NavRerouteReqParam build() {
            return new NavRerouteReqParam(userHintType);
        }
    }

    public static class SwitchParallelRoadParamBuilder extends Builder {
        public SwitchParallelRoadParamBuilder userHintType(int type) {
            userHintType = type;
            return this;
        }
    }
}
