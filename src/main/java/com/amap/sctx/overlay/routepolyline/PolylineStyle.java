/*
 * Collects the textures, line width and drawing order for route lines from a configuration,
 * replacing any missing or invalid texture with a bundled asset. The constructor does all the
 * work: it copies config values, loads fallbacks, then builds the selected and unselected texture
 * lists in one fixed order. A texture index used by a line therefore means the same kind of
 * texture in both lists. Z-indexes are negative by default and positive when the route is
 * configured on top.
 */
package com.amap.sctx.overlay.routepolyline;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.sctx.RouteStyleConfig2;
import com.amap.sctx.utils.SctxUtil;

import java.util.ArrayList;
import java.util.List;

public final class PolylineStyle {
    private BitmapDescriptor normalTexture = null;
    private BitmapDescriptor defaultTexture = null;
    private BitmapDescriptor greenTexture = null;
    private BitmapDescriptor slowTexture = null;
    private BitmapDescriptor badTexture = null;
    private BitmapDescriptor seriousTexture = null;
    private BitmapDescriptor noUnselectedTexture = null;
    private BitmapDescriptor greenUnselectedTexture = null;
    private BitmapDescriptor slowUnselectedTexture = null;
    private BitmapDescriptor badUnselectedTexture = null;
    private BitmapDescriptor seriousUnselectedTexture = null;
    /**
     * Order is default, green, slow, bad, serious; the main line's texture indexes point into this
     * order.
     */
    private List<BitmapDescriptor> textureList = new ArrayList<>();
    /**
     * Same order as textureList, with noUnselectedTexture in place of the default.
     */
    private List<BitmapDescriptor> unselectedTextureList = new ArrayList<>();
    private BitmapDescriptor passTexture = null;
    private BitmapDescriptor dotLineTexture;
    /**
     * Used when no configuration is given.
     */
    private float lineWidth = 40.0F;
    /**
     * Public, and raised by applyConfig when the route is on top; in both settings the trail is
     * lowest, the passed line is in the middle and the main line is highest.
     */
    public int zIndexTrail = -3;
    public int zIndexPassed = -2;
    public int zIndexMain = -1;

    public PolylineStyle(RouteStyleConfig2 routeStyle) {
        this.applyConfig(routeStyle);
    }

    /**
     * A null config keeps the default width and z-order and loads every texture from assets.
     */
    private void applyConfig(RouteStyleConfig2 config) {
        if (config != null) {
            this.normalTexture = config.getNormalTexture();
            this.greenTexture = config.getGreenTexture();
            this.defaultTexture = config.getDefaultTexture();
            this.slowTexture = config.getSlowTexture();
            this.badTexture = config.getBadTexture();
            this.seriousTexture = config.getSeriousTexture();
            this.greenUnselectedTexture = config.getGreenUnselectedTexture();
            this.noUnselectedTexture = config.getNoUnselectedTexture();
            this.slowUnselectedTexture = config.getSlowUnselectedTexture();
            this.badUnselectedTexture = config.getBadUnselectedTexture();
            this.seriousUnselectedTexture = config.getSeriousUnselectedTexture();
            this.passTexture = config.getPassTexture();
            this.dotLineTexture = config.getDotLineTexture();
            this.lineWidth = config.getLineWidth();
            if (config.isRouteOnTop()) {
                this.zIndexTrail = 3;
                this.zIndexPassed = 4;
                this.zIndexMain = 5;
            }
        }

        // The check runs after copying, so an invalid bitmap from the config falls back to the
        // asset just as a missing one does.
        if (!SctxUtil.isBitmapValid(this.normalTexture)) {
            this.normalTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture.png");
        }

        if (!SctxUtil.isBitmapValid(this.greenTexture)) {
            this.greenTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_green.png");
        }

        if (!SctxUtil.isBitmapValid(this.defaultTexture)) {
            // The default texture falls back to the same asset as the normal one.
            this.defaultTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture.png");
        }

        if (!SctxUtil.isBitmapValid(this.slowTexture)) {
            this.slowTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_slow.png");
        }

        if (!SctxUtil.isBitmapValid(this.badTexture)) {
            this.badTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_bad.png");
        }

        if (!SctxUtil.isBitmapValid(this.seriousTexture)) {
            this.seriousTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_serious.png");
        }

        if (!SctxUtil.isBitmapValid(this.greenUnselectedTexture)) {
            this.greenUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_green_unselected.png");
        }

        if (!SctxUtil.isBitmapValid(this.noUnselectedTexture)) {
            this.noUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_no_unselected.png");
        }

        if (!SctxUtil.isBitmapValid(this.slowUnselectedTexture)) {
            this.slowUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_slow_unselected.png");
        }

        if (!SctxUtil.isBitmapValid(this.badUnselectedTexture)) {
            this.badUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_bad_unselected.png");
        }

        if (!SctxUtil.isBitmapValid(this.seriousUnselectedTexture)) {
            this.seriousUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_serious_unselected.png");
        }

        if (!SctxUtil.isBitmapValid(this.passTexture)) {
            this.passTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_pass_custtexture.png");
        }

        if (!SctxUtil.isBitmapValid(this.dotLineTexture)) {
            this.dotLineTexture = BitmapDescriptorFactory.fromAsset("amap_sctx_dotline.png");
        }

        // The lists are only appended to; applyConfig runs once, from the constructor, so each
        // list holds exactly five entries.
        this.textureList.add(this.defaultTexture);
        this.textureList.add(this.greenTexture);
        this.textureList.add(this.slowTexture);
        this.textureList.add(this.badTexture);
        this.textureList.add(this.seriousTexture);
        this.unselectedTextureList.add(this.noUnselectedTexture);
        this.unselectedTextureList.add(this.greenUnselectedTexture);
        this.unselectedTextureList.add(this.slowUnselectedTexture);
        this.unselectedTextureList.add(this.badUnselectedTexture);
        this.unselectedTextureList.add(this.seriousUnselectedTexture);
    }

    public final BitmapDescriptor getPassTexture() {
        return this.passTexture;
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    public final BitmapDescriptor getDotLineTexture() {
        return this.dotLineTexture;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers reach every line built
     * afterwards.
     */
    public final List<BitmapDescriptor> getTextureList() {
        return this.textureList;
    }

    public final List<BitmapDescriptor> getUnselectedTextureList() {
        return this.unselectedTextureList;
    }

    public final int getTrailZIndex() {
        return this.zIndexTrail;
    }

    public final int getPassedZIndex() {
        return this.zIndexPassed;
    }

    public final int getMainZIndex() {
        return this.zIndexMain;
    }
}
