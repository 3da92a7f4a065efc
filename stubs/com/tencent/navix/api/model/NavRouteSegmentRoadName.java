// Stand-in for the Tencent NavX navigation SDK (not served): a named road of a route segment.
package com.tencent.navix.api.model;

public class NavRouteSegmentRoadName {
    private final String name;
    private final int length;
    private final int from;
    private final int to;
    private final int grade;
    private final int kind;

    public NavRouteSegmentRoadName(String name, int length, int from, int to, int grade, int kind) {
        this.name = name;
        this.length = length;
        this.from = from;
        this.to = to;
        this.grade = grade;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getGrade() {
        return grade;
    }

    public int getKind() {
        return kind;
    }
}
