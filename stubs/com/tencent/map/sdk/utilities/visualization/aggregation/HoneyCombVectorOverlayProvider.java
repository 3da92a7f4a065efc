// Stand-in for the Tencent map visualization utilities (not served): a heat map that sums weighted
// points into cells of `size` metres, drawn in the given colours.
package com.tencent.map.sdk.utilities.visualization.aggregation;

import com.tencent.map.sdk.utilities.visualization.datamodels.WeightedLatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;

public class HoneyCombVectorOverlayProvider extends VectorOverlayProvider {
    int[] colors;
    double[] colorPoints;
    float size = 2000f;
    float gap;
    float opacity = 1f;
    int minZoom;
    int maxZoom = 22;
    WeightedLatLng[] nodes = new WeightedLatLng[0];

    public HoneyCombVectorOverlayProvider colors(int[] colors, double[] colorPoints) {
        this.colors = colors;
        this.colorPoints = colorPoints;
        return this;
    }

    public HoneyCombVectorOverlayProvider size(float metres) {
        size = metres;
        return this;
    }

    public HoneyCombVectorOverlayProvider gap(float gap) {
        this.gap = gap;
        return this;
    }

    public HoneyCombVectorOverlayProvider opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public HoneyCombVectorOverlayProvider minZoom(int zoom) {
        minZoom = zoom;
        return this;
    }

    public HoneyCombVectorOverlayProvider maxZoom(int zoom) {
        maxZoom = zoom;
        return this;
    }

    public HoneyCombVectorOverlayProvider nodes(WeightedLatLng[] nodes) {
        this.nodes = nodes;
        return this;
    }

    @Override
    public VectorOverlay create(String id, Runnable onRemove) {
        // Only nodes and size reach the overlay in this stub; colours, gap, opacity and the zoom
        // range are stored but never drawn, unlike the SDK's heat map, which draws with them.
        return new AggregationOverlay(id, onRemove, nodes, size);
    }
}
