/*
 * Builds a horizontal row of lane images for navigation guidance, with one ImageView per lane and
 * thin blue line views between lanes. Each load method clears the row, stores the lane count in
 * driveWaySize and calls buildDriveWay once per lane. buildDriveWay picks a rounded background
 * from the lane's position and a foreground image from the lane type tables, or from complexBitmap
 * for paired types. The size and width getters report that layout so callers can place the view.
 * setDefaultTopMargin moves it vertically, but only after setAMapNaviView has stored a navi view.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.navi.model.AMapLaneInfo;
import com.briletia.driver.map.R;
import com.briletia.driver.map.navi.T3NaviView;
import com.briletia.driver.map.utils.DisplayUtils;

/**
 * 车道栏view
 */

public class GDDriveWayView extends LinearLayout {

    private T3NaviView naviView;

    /**
     * Indexed directly by background lane type, so valid types run from 0 to 23. A larger type
     * throws inside buildDriveWay; the load method's catch only prints it, and the lanes added
     * before it stay in the row.
     */
    private final int[] driveWayBackgroundId = {
            R.drawable.landback_0, R.drawable.landback_1, R.drawable.landback_2,
            R.drawable.landback_3, R.drawable.landback_4, R.drawable.landback_5,
            R.drawable.landback_6, R.drawable.landback_7, R.drawable.landback_8,
            R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b,
            R.drawable.landback_c, R.drawable.landback_d, R.drawable.landback_e,
            R.drawable.landback_f, R.drawable.landback_f, R.drawable.landback_g,
            R.drawable.landback_h, R.drawable.landback_i, R.drawable.landback_j,
            R.drawable.landback_k, R.drawable.landback_l, R.drawable.landback_l
    };

    /**
     * Indexed by the recommended (front) lane type, over the same 0 to 23 range. It is used only
     * when the background type is not a complex one and the front type is not 255.
     */
    private final int[] driveWayForegroundId = {
            R.drawable.landfront_00, R.drawable.landfront_11, R.drawable.landback_2,
            R.drawable.landfront_33, R.drawable.landback_4, R.drawable.landfront_55,
            R.drawable.landback_6, R.drawable.landback_7, R.drawable.landfront_88,
            R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b,
            R.drawable.landback_c, R.drawable.landfront_dd, R.drawable.landback_e,
            R.drawable.landback_f, R.drawable.landback_f, R.drawable.landback_g,
            R.drawable.landback_h, R.drawable.landback_i, R.drawable.landback_j,
            R.drawable.landfront_kk, R.drawable.landfront_ll, R.drawable.landfront_ll
    };

    public GDDriveWayView(Context context) {
        this(context, null);
    }

    public GDDriveWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDDriveWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixel sizes are fixed once here from dp values; the shared layout params below and
        // getDriveWaysWidth all depend on them.
        driveWayWidth = DisplayUtils.dp2px(context, 36.0F);// 车道宽度
        driveWayHeight = DisplayUtils.dp2px(context, 56.0F);// 车道高度
        driveWaySize = 0;
        itemLineWidth = DisplayUtils.dp2px(context, 2.0F);// 车道线的宽度
        // lp gives each separator line itemLineWidth by the full lane height, and imgLp gives each
        // lane image its full box. Both objects are shared by every child that buildDriveWay adds.
        lp = new LinearLayout.LayoutParams(itemLineWidth,
                driveWayHeight);
        imgLp = new LinearLayout.LayoutParams(driveWayWidth, driveWayHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        imgLp.gravity = Gravity.CENTER;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setDefaultTopMargin(int topMargin) {
        try {
            if (naviView != null) {
                // Centers the row vertically at three eighths of topMargin. For example, topMargin
                // 800 with driveWayHeight 168 gives 300 - 84 = 216 as the top margin. Nothing
                // happens until setAMapNaviView has supplied a non-null view.
                int marginTop = topMargin * 3 / 8 - (driveWayHeight >> 1);
                // The cast needs layout params from a parent that supports margins; null or
                // another params type throws, and the catch only prints it.
                MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                layoutParams.setMargins(0, marginTop, 0, 0);
                setLayoutParams(layoutParams);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAMapNaviView(T3NaviView AMapNaviView) {
        this.naviView = AMapNaviView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    LinearLayout.LayoutParams lp;
    LinearLayout.LayoutParams imgLp;

    /**
     * fromId is decoded into a new bitmap on every call, so each rebuild of the row allocates
     * fresh bitmaps. backgroundId supplies the rounded lane shape behind the image, and
     * CENTER_INSIDE keeps the image within imgLp's box without enlarging it.
     */
    private View createImageView(final int fromId, final int backgroundId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                fromId));
        imageView.setBackgroundDrawable(getResources().getDrawable(backgroundId));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Separator between two adjacent lanes: a fixed line icon over a solid blue background, sized
     * later by lp.
     */
    private View createLine() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_navi_lane_way_line);
        imageView.setBackgroundColor(Color.parseColor("#0091ff"));
        return imageView;
    }

    /**
     * 车道线宽度
     */
    private int itemLineWidth;
    private int driveWayWidth;
    private int driveWayHeight;
    /**
     * Lane count from the most recent load call. It is zero when nothing is drawn, including after
     * a byte array that has no 255 terminator.
     */
    private int driveWaySize;

    public int getDriveWaySize() {
        return driveWaySize;
    }

    public int getDriveWayWidth() {
        return driveWayWidth;
    }

    public int getDriveWayBgHeight() {
        return driveWayHeight;
    }

    /**
     * Follows the same flow as the byte array overload, but the count comes from laneCount and
     * each lane's types are passed on from the info's arrays. Those arrays must therefore hold at
     * least laneCount entries.
     */
    public void loadDriveWayBitmap(AMapLaneInfo aMapLaneInfo) {
        try {
            // Clearing first makes repeated updates replace the row instead of appending to it, so
            // a zero count leaves the view empty.
            removeAllViews();
            driveWaySize = aMapLaneInfo.laneCount;
            if (driveWaySize == 0) {
                return;
            }
            for (int i = 0; i < driveWaySize; i++) {
                buildDriveWay(aMapLaneInfo.backgroundLane[i],
                        aMapLaneInfo.frontLane[i], i, driveWaySize);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Total row width: every lane plus one separator between each pair, matching what
     * buildDriveWay adds. For 3 lanes of 108 px with 6 px lines, 3*108 + 2*6 = 336. With zero
     * lanes the formula yields -itemLineWidth.
     */
    public int getDriveWaysWidth() {
        return driveWaySize * driveWayWidth + (driveWaySize - 1) * itemLineWidth;
    }

    /**
     * 加载车道建议view
     *
     * @param backgroundLanes  车道信息
     * @param frontLanes 车道建议信息
     */
    public void loadDriveWayBitmap(byte[] backgroundLanes, byte[] frontLanes) {
        try {
            removeAllViews();

            // frontLanes is read with the same count, so it must be at least as long as the part
            // of backgroundLanes before the terminator.
            driveWaySize = parseDriveWaySize(backgroundLanes);
            if (driveWaySize == 0) {
                return;
            }
            // 循环生成车道信息
            for (int i = 0; i < driveWaySize; i++) {
                // The mask turns a 0xFF byte into 255, which is the value isThisLaneRecommended
                // treats as no recommendation.
                buildDriveWay(backgroundLanes[i],
                        frontLanes[i] & 0xFF, i, driveWaySize);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析车道范围
     *
     * @param backgroundLanes 车道信息
     * @return 返回车道范围
     */
    private int parseDriveWaySize(byte[] backgroundLanes) {
        // Returns the index of the first 255 byte, which is the number of lanes before that
        // terminator; for example, [1, 3, 255, 0] gives 2. If no byte is 255, the result stays 0
        // and no lanes are drawn.
        int laneSize = 0;
        int byteLen = backgroundLanes.length;
        for (int i = 0; i < byteLen; i++) {
            int laneType = backgroundLanes[i] & 0xFF;
            if (laneType == 255) {
                laneSize = i;
                break;
            }
        }
        return laneSize;
    }

    /**
     * 建造车道栏的布局
     *
     * @param backgroundLaneType 背景车道类型
     * @param frontLaneType      建议车道类型
     * @param index              车道 index
     * @param laneSize           车道范围
     */
    private void buildDriveWay(int backgroundLaneType, int frontLaneType,
                               int index, int laneSize) {
        // The background shape depends only on position. A single lane gets the fully rounded
        // shape; with 3 lanes, index 0 gets the left shape, index 1 the center and index 2 the
        // right.
        int imageBackgroundResId = -1;
        // 设置车道的背景
        if (laneSize == 1) {
            imageBackgroundResId = R.drawable.navi_lane_shape_bg_over;
        } else if (laneSize > 1 && index == 0) {
            imageBackgroundResId = R.drawable.navi_lane_shape_bg_left;
        } else if (laneSize > 1 && index == laneSize - 1) {
            imageBackgroundResId = R.drawable.navi_lane_shape_bg_right;
        } else {
            imageBackgroundResId = R.drawable.navi_lane_shape_bg_center;
        }

        // 设置车道的初始图片
        int imageForegroundResId = 0;
        // 合成车道
        if (isComplexLane(backgroundLaneType)) {
            // Complex types are checked first, so for them the front type only chooses among the
            // paired images in complexBitmap and never indexes driveWayForegroundId.
            imageForegroundResId = complexBitmap(backgroundLaneType, frontLaneType);
            addView(createImageView(imageForegroundResId, imageBackgroundResId), imgLp);
        } else if (isThisLaneRecommended(frontLaneType)) { // 当前车道是建议车道
            // Any front type other than 255 counts as recommended and indexes the foreground
            // table; otherwise the plain image for the background type is used.
            imageForegroundResId = driveWayForegroundId[frontLaneType];
            addView(createImageView(imageForegroundResId, imageBackgroundResId), imgLp);
        } else {
            imageForegroundResId = driveWayBackgroundId[backgroundLaneType];
            addView(createImageView(imageForegroundResId, imageBackgroundResId), imgLp);
        }

        // 车道线
        if (laneSize > 1 && index < laneSize - 1) {
            // A separator follows every lane except the last, so n lanes produce n - 1 lines,
            // which is the count getDriveWaysWidth assumes.
            addView(createLine(), lp);
        }
    }

    /**
     * 获取复合车道的图片
     *
     * @param backgroundLaneType 背景车道类型
     * @param frontLaneType      建议车道类型
     */
    private int complexBitmap(int backgroundLaneType, int frontLaneType) {
        // resId stays -1 when a background and front pair has no dedicated image, and that
        // triggers the fallback at the end. For example, background 10 with front 8 yields
        // landfront_a8, while background 10 with front 3 falls back to driveWayBackgroundId[10].
        int resId = -1;
        if (backgroundLaneType == 10) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_a0;
            } else if (frontLaneType == 8) {
                resId = R.drawable.landfront_a8;
            }
        } else if (backgroundLaneType == 9) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_90;

            } else if (frontLaneType == 5) {
                resId = R.drawable.landfront_95;

            }
        } else if (backgroundLaneType == 2) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_20;

            } else if (frontLaneType == 1) {
                resId = R.drawable.landfront_21;

            }
        } else if (backgroundLaneType == 4) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_40;

            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_43;

            }
        } else if (backgroundLaneType == 6) {
            if (frontLaneType == 1) {
                resId = R.drawable.landfront_61;

            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_63;

            }
        } else if (backgroundLaneType == 7) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_70;

            } else if (frontLaneType == 1) {
                resId = R.drawable.landfront_71;

            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_73;

            }
        } else if (backgroundLaneType == 11 || backgroundLaneType == 14) {
            // Background types 11 and 14 share the same pair images.
            if (frontLaneType == 5) {
                resId = R.drawable.landfront_b5;

            } else if (frontLaneType == 1) {
                resId = R.drawable.landfront_b1;

            }
        } else if (backgroundLaneType == 12) {
            if (frontLaneType == 8) {
                resId = R.drawable.landfront_c8;

            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_c3;

            }
        } else if (backgroundLaneType == 16) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_f0;

            } else if (frontLaneType == 1) {
                resId = R.drawable.landfront_f1;

            } else if (frontLaneType == 5) {
                resId = R.drawable.landfront_f5;

            }
        } else if (backgroundLaneType == 17) {
            if (frontLaneType == 5) {
                resId = R.drawable.landfront_g5;

            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_g3;

            }
        } else if (backgroundLaneType == 18) {
            if (frontLaneType == 1) {
                resId = R.drawable.landfront_h1;
            } else if (frontLaneType == 5) {
                resId = R.drawable.landfront_h5;
            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_h3;
            }
        } else if (backgroundLaneType == 19) {
            if (frontLaneType == 0) {
                resId = R.drawable.landfront_i0;
            } else if (frontLaneType == 3) {
                resId = R.drawable.landfront_i3;
            } else if (frontLaneType == 5) {
                resId = R.drawable.landfront_i5;
            }
        } else if (backgroundLaneType == 20) {
            if (frontLaneType == 1) {
                resId = R.drawable.landfront_j1;
            } else if (frontLaneType == 8) {
                resId = R.drawable.landfront_j8;
            }

        } else if (backgroundLaneType == 21) {
            resId = R.drawable.landfront_kk;

        } else if (backgroundLaneType == 23) {
            resId = R.drawable.landfront_ll;

        }

        // 如果没有对应的图片则加载车道背景图片
        if (resId == -1) {
            // Falls back to the plain image for the background type, with the same 0 to 23 index
            // range.
            resId = driveWayBackgroundId[backgroundLaneType];
        }
        return resId;
    }

    /**
     * Lists the background types that go to complexBitmap; every other type uses the foreground or
     * background table directly.
     */
    private boolean isComplexLane(int backgroundLaneType) {
        boolean complex = (backgroundLaneType == 14) || (backgroundLaneType == 2)
                || (backgroundLaneType == 4) || (backgroundLaneType == 9)
                || (backgroundLaneType == 10) || (backgroundLaneType == 11)
                || (backgroundLaneType == 12) || (backgroundLaneType == 6)
                || (backgroundLaneType == 7) || (backgroundLaneType == 16)
                || (backgroundLaneType == 17) || (backgroundLaneType == 18)
                || (backgroundLaneType == 19) || (backgroundLaneType == 20);
        return complex;
    }

    /**
     * 是建议的车道
     *
     * @param frontLaneType 建议车道类型
     */
    private boolean isThisLaneRecommended(int frontLaneType) {
        // 255 is the only value meaning no recommendation for this lane; every other value,
        // including 0, counts as recommended.
        return frontLaneType != 255;

    }
}
