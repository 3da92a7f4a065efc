// Stand-in for the Tencent map visualization utilities (not served): a heat map layer whose cells
// are squares of `size` metres; getUnit gives the cell under a point with the nodes in it, their
// centre and summed weight.
package com.tencent.map.sdk.utilities.visualization.aggregation;

import com.tencent.map.sdk.utilities.visualization.datamodels.WeightedLatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;
import java.util.ArrayList;
import java.util.List;

public class AggregationOverlay extends VectorOverlay {
    private static final double METRES_PER_DEGREE = 111_320d;
    private final WeightedLatLng[] nodes;
    private final double cellDegrees;

    AggregationOverlay(String id, Runnable onRemove, WeightedLatLng[] nodes, float sizeMetres) {
        super(id, onRemove);
        this.nodes = nodes;
        cellDegrees = sizeMetres / METRES_PER_DEGREE;
    }

    public AggregationUnit getUnit(LatLng point) {
        long cellX = cell(point.longitude), cellY = cell(point.latitude);
        List<WeightedLatLng> inCell = new ArrayList<>();
        double lat = 0, lng = 0, intensity = 0;
        for (WeightedLatLng node : nodes) {
            if (cell(node.point.longitude) == cellX && cell(node.point.latitude) == cellY) {
                inCell.add(node);
                lat += node.point.latitude;
                lng += node.point.longitude;
                intensity += node.intensity;
            }
        }
        if (inCell.isEmpty()) {
            return null;
        }
        return new AggregationUnit(inCell, new LatLng(lat / inCell.size(), lng / inCell.size()), intensity);
    }

    private long cell(double degrees) {
        return (long) Math.floor(degrees / cellDegrees);
    }

    public static final class AggregationUnit {
        public final List<WeightedLatLng> nodes;
        public final LatLng center;
        public final double intensity;

        AggregationUnit(List<WeightedLatLng> nodes, LatLng center, double intensity) {
            this.nodes = nodes;
            this.center = center;
            this.intensity = intensity;
        }
    }
}
