/*
 * Draws and edits a crop rectangle over an image area inside an Android view. The area outside the
 * rectangle is shaded, the rectangle gets a border and corner marks, and thirds lines appear while
 * it is touched. Callers pass the image bounds to setViewSide and the starting rectangle to
 * setFourPosition, which turns on drawing and touch handling. A touch on a corner or side resizes
 * that part, and any other touch in the box moves the whole box; each move offset is clamped to
 * the image bounds and the minimum size before it is applied. While the frame is shown, onDraw
 * also forces a 4:3 width to height ratio based on the last touched corner or side, and the
 * listener gets the pixel rectangle from setFourPosition and after each gesture ends.
 */
package com.prirevio.apartment.saas.select_picture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prirevio.apartment.saas.R;

/**
 * 图片裁剪
 */
public class SurveyPictureCutView extends View {
    /**
     * Pixels per dp; every dp-sized constant below is multiplied by it, and it is also the inset
     * used for the border and corner marks.
     */
    private final float SCALE = getResources().getDisplayMetrics().density; //屏幕密度
    private final float RECT_BORDER_WIDTH = 1 * SCALE;               //边框宽度
    private final float RECT_CORNER_WIDTH = 2 * SCALE;              //四个角的宽度
    private final float RECT_CORNER_LONG = 15 * SCALE;            //四个角的边的长度
    private final float RECT_PADDING = 10 * SCALE;               //四个角向裁剪框内部偏移的距离
    /**
     * Set only on the first setFourPosition call, in raw pixels with no density scaling: 350 wide
     * and 350*3/4 = 262 high after integer division. The check methods use these values to stop a
     * resize from shrinking the box any further.
     */
    private int RECT_MIN_WIDTH;             //裁剪框内框最小的宽度
    private int RECT_MIN_HEIGHT;             //裁剪框内框最小的高度

    private boolean isInit = false;                                 //调用了setFourPosition后才能绘制
    /**
     * Set by setAlwaysShowScanLine; when true, ACTION_UP and ACTION_CANCEL leave the thirds lines
     * visible.
     */
    private boolean mAlwaysShowScanLine = false;
    /**
     * When false, onDraw skips the shading, border, corner marks and the 4:3 correction, and the
     * thirds lines span the whole image area.
     */
    private boolean mShowFrame = true;


    private final float[] mFourPosition = new float[4];   //框的四条边的坐标（左、上、右、下）
    private float[] mViewSide;               //图片显示区域四个边的位置（左、上、右、下）
    /**
     * Added to the rectangle in setFourPosition and subtracted again in updateCallBack; onLayout
     * resets it to 0.
     */
    private int mPadding;
    /**
     * Turned on by a touch that lands in the box, and turned off at gesture end unless
     * mAlwaysShowScanLine is set.
     */
    private boolean mShowScanLine = false;
    /**
     * The two paints below are static, so every instance of this view shares one pair of paints.
     */
    private boolean sIsMove = true;     //表示框整体是否是移动状态；此时修改框的位置,区别于缩放状态，此时修改框的大小
    private float mLastTouchX = 0;        //最新一次的触控的位置坐标
    private float mLastTouchY = 0;
    private float mOffsetX = 0;          //最新手势距离上次手势移动的X轴距离
    private float mOffsetY = 0;          //最新手势距离上次手势移动的Y轴距离
    /**
     * Corner indices: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Neither this nor
     * sPointSide is reset when a gesture ends, so onDraw keeps applying the 4:3 correction for the
     * last touched handle.
     */
    private int sPointCorner = -1;  //当前选中的角(0,1,2,3)
    /**
     * Side indices follow mFourPosition: 0 left, 1 top, 2 right, 3 bottom.
     */
    private int sPointSide = -1;  //当前选中的边(0,1,2,3)
    /**
     * Null counts as editable; only UnEditable makes onTouchEvent ignore touches.
     */
    private CutViewState cutViewState;

    private static Paint sPaint;
    private static Paint sShadowPaint;
    /**
     * Receives the rectangle from updateCallBack; when null, nothing is reported.
     */
    public OnImageCutSizeChanged mImageCutSizeListener;

    public SurveyPictureCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setCutViewState(CutViewState cutViewState) {
        this.cutViewState = cutViewState;
    }

    public void setViewSide(float[] viewSide) {
        // Copies the array so later changes by the caller do not move the bounds; onDraw and the
        // clamp checks read it, so it must be set before the first draw after setFourPosition.
        this.mViewSide = viewSide.clone();
    }

    public float[] getFourPosition() {
        return mFourPosition.clone(); //返回数组的副本，而不是数组本身引用
    }

    public void setAlwaysShowScanLine(boolean show) {
        // Sets both flags so the lines show at once and are not cleared at the end of the next
        // gesture.
        mShowScanLine = show;
        mAlwaysShowScanLine = mShowScanLine;
    }

    private boolean isUnEditable() {
        return this.cutViewState != null && this.cutViewState == CutViewState.UnEditable;
    }

    public void updateCutView(boolean mShowFrame) {
        // Only redraws; the rectangle itself is kept as it is.
        this.mShowFrame = mShowFrame;
        invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        super.onLayout(changed, l, t, r, bottom);
        mPadding = 0;
    }

    public void setFourPosition(int left, int top, int right, int bottom, float scale) {
        // From here on onDraw and onTouchEvent do their work, and both read mViewSide, so it must
        // already be set.
        isInit = true;
        // The minimum size is filled in once and kept on later calls.
        if (RECT_MIN_WIDTH <= 0) {
            RECT_MIN_WIDTH = 350;
            RECT_MIN_HEIGHT = RECT_MIN_WIDTH * 3 / 4;
        }
        mFourPosition[0] = left + mPadding;
        mFourPosition[1] = top + mPadding;
        mFourPosition[2] = right + mPadding;
        mFourPosition[3] = bottom + mPadding;

        // Reports the new rectangle right away, before any touch.
        updateCallBack();

        invalidate();
    }

    /**
     * Re-derives one edge so that height is 3/4 of width, keeping the edges opposite the touched
     * corner fixed. If that edge would leave the image, it is pinned to the image edge and the
     * other free edge moves to restore the ratio. Example for corner 0: left 100, right 500 and
     * bottom 600 give top 600 - 400*3/4 = 300; with the image top at 350, top becomes 350 and left
     * becomes 500 - 250*4/3 ≈ 166.7.
     */
    private void setScale4_3() {
        float width = mFourPosition[2] - mFourPosition[0];
        float height = mFourPosition[3] - mFourPosition[1];
        switch (sPointCorner) {
            case 0:
                mFourPosition[1] = mFourPosition[3] - width * 3 / 4;
                if (mFourPosition[1] < mViewSide[1]) {
                    mFourPosition[1] = mViewSide[1];

                    // The variable now holds the clamped height, and the width is rebuilt from it.
                    width = mFourPosition[3] - mFourPosition[1];
                    mFourPosition[0] = mFourPosition[2] - width * 4 / 3;

                }
                break;
            case 1:
                // Top-right: height is kept, and the right edge moves so that width is 4/3 of it.
                mFourPosition[2] = mFourPosition[0] + height * 4 / 3;
                if (mFourPosition[2] > mViewSide[2]) {
                    mFourPosition[2] = mViewSide[2];

                    // Here the variable holds the clamped width, and the top is rebuilt from it.
                    height = mFourPosition[2] - mFourPosition[0];
                    mFourPosition[1] = mFourPosition[3] - height * 3 / 4;
                }
                break;
            case 2:
                // Bottom-left: the bottom follows the width; if it is clamped, the left edge moves
                // to match.
                mFourPosition[3] = mFourPosition[1] + width * 3 / 4;
                if (mFourPosition[3] > mViewSide[3]) {
                    mFourPosition[3] = mViewSide[3];

                    height = mFourPosition[3] - mFourPosition[1];
                    mFourPosition[0] = mFourPosition[2] - height * 4 / 3;
                }
                break;
            case 3:
                // Bottom-right: same as bottom-left, but the right edge absorbs the clamp.
                mFourPosition[3] = mFourPosition[1] + width * 3 / 4;
                if (mFourPosition[3] > mViewSide[3]) {
                    mFourPosition[3] = mViewSide[3];

                    height = mFourPosition[3] - mFourPosition[1];
                    mFourPosition[2] = mFourPosition[0] + height * 4 / 3;
                }
                break;
        }
    }

    /**
     * Same idea as setScale4_3 for a dragged side: the edge that sets the ratio is kept, the
     * adjacent edge is re-derived, and the same pin-and-compensate step applies at the image
     * bounds. With sPointSide at -1 no case matches and the box is left as it is.
     */
    private void setSide4_3() {
        float width = mFourPosition[2] - mFourPosition[0];
        float height = mFourPosition[3] - mFourPosition[1];
        switch (sPointSide) {
            case 0:
                // Left side: the bottom follows the width; if it is clamped, the left edge moves
                // back.
                mFourPosition[3] = mFourPosition[1] + width * 3 / 4;

                if (mFourPosition[3] > mViewSide[3]) {
                    mFourPosition[3] = mViewSide[3];

                    height = mFourPosition[3] - mFourPosition[1];
                    mFourPosition[0] = mFourPosition[2] - height * 4 / 3;
                }
                break;
            case 1:
                // Top side: the left edge follows the height; if it would pass the image's left
                // edge, it is pinned there and the top is rebuilt from the resulting width.
                mFourPosition[0] = mFourPosition[2] - height * 4 / 3;
                if (mFourPosition[0] < mViewSide[0]) {
                    mFourPosition[0] = mViewSide[0];

                    height = mFourPosition[2] - mFourPosition[0];

                    mFourPosition[1] = mFourPosition[3] - height * 3 / 4;
                }
                break;
            case 2:
                // Right side: the top follows the width; if it is pinned at the image top, the
                // right edge is rebuilt.
                mFourPosition[1] = mFourPosition[3] - width * 3 / 4;
                if (mFourPosition[1] < mViewSide[1]) {
                    mFourPosition[1] = mViewSide[1];
                    width = mFourPosition[3] - mFourPosition[1];
                    mFourPosition[2] = mFourPosition[0] + width * 4 / 3;
                }
                break;
            case 3:
                // Bottom side: the right edge follows the height; if it is pinned at the image
                // right, the bottom is rebuilt.
                mFourPosition[2] = mFourPosition[0] + height * 4 / 3;
                if (mFourPosition[2] > mViewSide[2]) {
                    mFourPosition[2] = mViewSide[2];

                    width = mFourPosition[2] - mFourPosition[0];
                    mFourPosition[3] = mFourPosition[1] + width * 3 / 4;
                }
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInit) return;        //裁剪框的四边都没有设置，因此不绘制裁剪框

        // The paints are static, so each is created once and its color and stroke are set again
        // before each use below.
        if (sPaint == null) {
            sPaint = new Paint();
            sPaint.setAntiAlias(true);
            sPaint.setStyle(Paint.Style.STROKE);
        }


        if (mShowFrame) {
            sPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_5472E3));

            if (sShadowPaint == null) {
                sShadowPaint = new Paint();
                sShadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_black_40));
                sPaint.setAntiAlias(true);
            }

            // The ratio correction changes mFourPosition during drawing, so the rectangle is
            // corrected only when a frame is drawn, and not at all while the frame is hidden.
            if (sPointCorner != -1) {
                setScale4_3();
            } else {
                setSide4_3();
            }

            //绘制影子
            if (mFourPosition[0] - mViewSide[0] > 0) {
                // The four bands wrap the box like a pinwheel (the left band runs down to the box
                // bottom, the top band across to the view's right, and so on). They tile the
                // outside without overlapping, so no area is shaded twice, and each band is
                // skipped when the box touches that image edge.
                canvas.drawRect(mViewSide[0], mViewSide[1], mFourPosition[0], mFourPosition[3], sShadowPaint);
            }
            if (mViewSide[2] - mFourPosition[2] > 0) {
                canvas.drawRect(mFourPosition[2], mFourPosition[1], mViewSide[2], mViewSide[3], sShadowPaint);
            }
            if (mFourPosition[1] - mViewSide[1] > 0) {
                canvas.drawRect(mFourPosition[0], mViewSide[1], mViewSide[2], mFourPosition[1], sShadowPaint);
            }
            if (mViewSide[3] - mFourPosition[3] > 0) {
                canvas.drawRect(mViewSide[0], mFourPosition[3], mFourPosition[2], mViewSide[3], sShadowPaint);
            }

            //绘制边框
            sPaint.setStrokeWidth(RECT_BORDER_WIDTH);
            //左右两边各向内收一个SCALE（与RECT_BORDER_WIDTH无关）
            canvas.drawRect(mFourPosition[0] + SCALE, mFourPosition[1], mFourPosition[2] - SCALE, mFourPosition[3], sPaint);

            //设置线的绘制width为手势图形宽度。
            sPaint.setStrokeWidth(RECT_CORNER_WIDTH);

            //左上角
            canvas.drawLine(mFourPosition[0] + RECT_PADDING - SCALE, mFourPosition[1] + RECT_PADDING, mFourPosition[0] + RECT_CORNER_LONG + RECT_PADDING - SCALE, mFourPosition[1] + RECT_PADDING, sPaint);
            // Each corner mark is two strokes RECT_CORNER_LONG long, set RECT_PADDING inside the
            // box, with SCALE shifts matching the border inset.
            canvas.drawLine(mFourPosition[0] + RECT_PADDING, mFourPosition[1] + RECT_PADDING - SCALE, mFourPosition[0] + RECT_PADDING, mFourPosition[1] + RECT_CORNER_LONG + RECT_PADDING - SCALE, sPaint);
            //左下角
            canvas.drawLine(mFourPosition[0] - SCALE + RECT_PADDING, mFourPosition[3] - RECT_PADDING, mFourPosition[0] + RECT_CORNER_LONG - SCALE + RECT_PADDING, mFourPosition[3] - RECT_PADDING, sPaint);
            canvas.drawLine(mFourPosition[0] + RECT_PADDING, mFourPosition[3] + SCALE - RECT_PADDING, mFourPosition[0] + RECT_PADDING, mFourPosition[3] - RECT_CORNER_LONG + SCALE - RECT_PADDING, sPaint);
            //右上角
            canvas.drawLine(mFourPosition[2] + SCALE - RECT_PADDING, mFourPosition[1] + RECT_PADDING, mFourPosition[2] - RECT_CORNER_LONG + SCALE - RECT_PADDING, mFourPosition[1] + RECT_PADDING, sPaint);
            canvas.drawLine(mFourPosition[2] - RECT_PADDING, mFourPosition[1] - SCALE + RECT_PADDING, mFourPosition[2] - RECT_PADDING, mFourPosition[1] + RECT_CORNER_LONG - SCALE + RECT_PADDING, sPaint);
            //右下角
            canvas.drawLine(mFourPosition[2] + SCALE - RECT_PADDING, mFourPosition[3] - RECT_PADDING, mFourPosition[2] - RECT_CORNER_LONG + SCALE - RECT_PADDING, mFourPosition[3] - RECT_PADDING, sPaint);
            canvas.drawLine(mFourPosition[2] - RECT_PADDING, mFourPosition[3] + SCALE - RECT_PADDING, mFourPosition[2] - RECT_PADDING, mFourPosition[3] - RECT_CORNER_LONG + SCALE - RECT_PADDING, sPaint);
        }
        if (mShowScanLine) {
            sPaint.setColor(Color.WHITE);
            sPaint.setStrokeWidth(1);
            // With the frame hidden, the lines divide the whole image area instead of the box.
            float[] position = mShowFrame ? mFourPosition : mViewSide;
            //画三等分线条
            canvas.drawLine(position[0] + (position[2] - position[0]) / 3, position[1], position[0] + (position[2] - position[0]) / 3, position[3], sPaint);
            canvas.drawLine(position[2] - (position[2] - position[0]) / 3, position[1], position[2] - (position[2] - position[0]) / 3, position[3], sPaint);
            canvas.drawLine(position[0], position[1] + (position[3] - position[1]) / 3, position[2], position[1] + (position[3] - position[1]) / 3, sPaint);
            canvas.drawLine(position[0], position[3] - (position[3] - position[1]) / 3, position[2], position[3] - (position[3] - position[1]) / 3, sPaint);
        }
    }

    /**
     * 点击事件处理,第一次点击判断是否在可操作的区域内（四个点和框子里面）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view does not take the gesture at all.
        if (isUnEditable()) return false;
        if (!isInit) {
            return false;
        }
        float currentX = event.getX();
        float currentY = event.getY();   //当前触控位置
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit area is the box widened by 10 dp on each side; a down outside it returns
                // false, so no later events of that gesture arrive here.
                if (currentX >= mFourPosition[0] - 10 * SCALE && currentX <= mFourPosition[2] + 10 * SCALE &&
                        currentY >= mFourPosition[1] - SCALE * 10 && currentY <= mFourPosition[3] + SCALE * 10) {
                    mShowScanLine = true;
                    sPointCorner = isInTheCornerCircle(event.getX(), event.getY());   //按在了可缩放的位置。注意：此时并没有修改缩放的位置。在ACTION_MOVE中才修改。
                    if (sPointCorner != -1)
                        sIsMove = false;

                    // Both handles are looked up, and ACTION_MOVE gives the corner priority when
                    // both match, which is usual near a corner since each corner lies on two
                    // sides. If neither matches, sIsMove keeps its value, which is true after any
                    // earlier gesture end, so the box is moved.
                    sPointSide = isInSide(event.getX(), event.getY());   //按在了可缩放的位置。注意：此时并没有修改缩放的位置。在ACTION_MOVE中才修改。
                    if (sPointSide != -1)
                        sIsMove = false;

                    updateLastTouchPosition(currentX, currentY);

                    invalidate();
                } else {
                    return false;
                }
            }
            break;

            //拖动：平移或缩放裁剪框，确保框不超出图片区域
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured per event from the previous event, not from the down
                // position.
                mOffsetX = currentX - mLastTouchX;
                mOffsetY = currentY - mLastTouchY;
                // Clamping must run before the change, because the change methods apply the offset
                // as given.
                judgeOffsetXY();   //提示图标在边缘处，无法再移动

                if (sIsMove) {   //表示是区域平移而不是对四个角中的一个角进行缩放
                    changeMoveStatusPosition(mOffsetX, mOffsetY);
                } else {
                    if (sPointCorner != -1) {    //缩放指定的某个角
                        changeScaleStatusPosition(sPointCorner, mOffsetX, mOffsetY);
                    } else {
                        changeScaleStatusSide(sPointSide, mOffsetX, mOffsetY);
                    }

                }

                invalidate();    //刷新界面

                updateLastTouchPosition(currentX, currentY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mAlwaysShowScanLine) {
                    mShowScanLine = false;
                }
                // Only ACTION_UP and ACTION_CANCEL put the view back into whole-box moving and
                // report the final rectangle to the listener.
                sIsMove = true;
                updateCallBack();
                invalidate();

                break;
            default:
                break;
        }

        return true;
    }

    private void updateLastTouchPosition(float currentX, float currentY) {
        mLastTouchX = currentX;         //最后一次触控的位置
        mLastTouchY = currentY;
    }


    /**
     * Reports left, top, width and height as truncated ints with mPadding taken off; for left
     * 100.7, right 500.2 and mPadding 0, x is 100 and width is 399.
     */
    private void updateCallBack() {
        if (mImageCutSizeListener != null) {
            mImageCutSizeListener.onImageCutSizeChanged((int) mFourPosition[0] - mPadding, (int) mFourPosition[1] - mPadding, (int) (mFourPosition[2] - mFourPosition[0] - mPadding), (int) (mFourPosition[3] - mFourPosition[1]) - mPadding);

        }
    }

    /**
     * 提示框到达边缘时，不再移动
     */
    private void judgeOffsetXY() {
        //缩放某个角时，限制对应的两条边
        if (!sIsMove && sPointCorner >= 0) {
            // For a corner, the horizontal limit depends on the vertical edge it moves: corners 0
            // and 2 move the left edge, and corners 1 and 3 move the right edge.
            switch (sPointCorner) {
                case 0:
                case 2:
                    checkLeft();
                    break;
                case 1:
                case 3:
                    checkRight();
                    break;
            }
        }

        // Vertical limit: corners 0 and 1 move the top and corners 2 and 3 the bottom; the return
        // skips the side and move checks.
        if (!sIsMove && sPointCorner >= 0) {
            switch (sPointCorner) {
                case 0:
                case 1:
                    checkTop();
                    break;
                case 2:
                case 3:
                    checkBottom();
                    break;
            }
            return;
        }
        // A side drag limits only the edge it moves.
        if (!sIsMove && sPointSide >= 0) {
            switch (sPointSide) {
                case 0:
                    checkLeft();
                    break;
                case 1:
                    checkTop();
                    break;
                case 2:
                    checkRight();
                    break;
                case 3:
                    checkBottom();
                    break;
            }
            return;
        }

        // Moving the whole box: an axis whose step would touch or pass an image edge is dropped
        // for this event, so the box stops short instead of snapping flush. Example: left 12,
        // image left 10 and step -5 give 7 <= 10, so the X step becomes 0 while Y may still move.
        if (mFourPosition[0] + mOffsetX <= mViewSide[0] || mFourPosition[2] + mOffsetX >= mViewSide[2]) {
            mOffsetX = 0;
        }
        if (mFourPosition[1] + mOffsetY <= mViewSide[1] || mFourPosition[3] + mOffsetY >= mViewSide[3]) {
            mOffsetY = 0;
        }


    }

    /**
     * Caps the step so the left edge neither leaves the image nor comes closer than RECT_MIN_WIDTH
     * to the right edge. Example: left 100, right 500 and step +80 would leave only 320 wide, so
     * the step becomes 500 - 350 - 100 = 50.
     */
    private void checkLeft() {
        if (mFourPosition[0] + mOffsetX < mViewSide[0]) {
            mOffsetX = mViewSide[0] - mFourPosition[0];
        } else {
            if (mFourPosition[0] + mOffsetX + RECT_MIN_WIDTH > mFourPosition[2]) {
                mOffsetX = mFourPosition[2] - RECT_MIN_WIDTH - mFourPosition[0];
            }
        }

    }

    /**
     * Mirror of checkLeft for the right edge: the edge is pinned to the image's right side and
     * kept at least RECT_MIN_WIDTH from the left edge.
     */
    private void checkRight() {
        if (mFourPosition[2] + mOffsetX > mViewSide[2]) {
            mOffsetX = mViewSide[2] - mFourPosition[2];
        } else {
            if (mFourPosition[2] + mOffsetX < mFourPosition[0] + RECT_MIN_WIDTH) {
                mOffsetX = mFourPosition[0] + RECT_MIN_WIDTH - mFourPosition
                        [2];
            }
        }
    }

    /**
     * Same rule vertically for the top edge, using RECT_MIN_HEIGHT.
     */
    private void checkTop() {
        if (mFourPosition[1] + mOffsetY < mViewSide[1]) {
            mOffsetY = mViewSide[1] - mFourPosition[1];
        } else {
            if (mFourPosition[1] + mOffsetY + RECT_MIN_HEIGHT > mFourPosition[3]) {
                mOffsetY = mFourPosition[3] - RECT_MIN_HEIGHT - mFourPosition[1];
            }
        }
    }

    /**
     * Same rule for the bottom edge, using RECT_MIN_HEIGHT.
     */
    private void checkBottom() {
        if (mFourPosition[3] + mOffsetY > mViewSide[3]) {
            mOffsetY = mViewSide[3] - mFourPosition[3];
        } else {
            if (mFourPosition[3] + mOffsetY < mFourPosition[1] + RECT_MIN_HEIGHT) {
                mOffsetY = mFourPosition[1] + RECT_MIN_HEIGHT - mFourPosition[3];
            }
        }
    }


    /**
     * 平移区域。
     *
     * @param offsetX
     * @param offsetY
     */
    private void changeMoveStatusPosition(float offsetX, float offsetY) {
        // The offsets were already clamped by judgeOffsetXY, so all four edges shift together and
        // the size is kept.
        mFourPosition[0] += offsetX;
        mFourPosition[1] += offsetY;
        mFourPosition[2] += offsetX;
        mFourPosition[3] += offsetY;
    }

    /**
     * Each corner moves the two edges that meet there.
     */
    private void changeScaleStatusPosition(int dot, float offsetX, float offsetY) {
        switch (dot) {
            case 0:
                changeLeft(offsetX);
                changeTop(offsetY);
                break;
            case 1:
                changeRight(offsetX);
                changeTop(offsetY);
                break;
            case 2:
                changeLeft(offsetX);
                changeBottom(offsetY);
                break;
            case 3:
                changeRight(offsetX);
                changeBottom(offsetY);
                break;
        }
    }

    private void changeLeft(float offsetX) {
        mFourPosition[0] += offsetX;
    }

    private void changeTop(float offsetY) {
        mFourPosition[1] += offsetY;
    }

    private void changeRight(float offsetX) {
        mFourPosition[2] += offsetX;
    }

    private void changeBottom(float offsetY) {
        mFourPosition[3] += offsetY;
    }


    /**
     * A side moves only its own edge along its own axis; the offset on the other axis is ignored.
     */
    private void changeScaleStatusSide(int sidePosition, float offsetX, float offsetY) {
        switch (sidePosition) {
            case 0:
                changeLeft(offsetX);
                break;
            case 1:
                changeTop(offsetY);
                break;
            case 2:
                changeRight(offsetX);
                break;
            case 3:
                changeBottom(offsetY);
                break;
        }
    }

    private int isInTheCornerCircle(float currentX, float currentY) { //若在某个角的范围内，则返回第一个命中的角的序号（0-3）；否则返回-1
        for (int i = 0; i < 4; i++) {
            float cornerY = (i < 2) ? mFourPosition[1] : mFourPosition[3];
            float dxSquared = (float) Math.pow(currentX - (i == 0 || i == 2 ? mFourPosition[0] : mFourPosition[2]), 2);
            float dySquared = (float) Math.pow(currentY - cornerY, 2);
            // Example at density 2: the radius is 30 px, so a touch 18 px right of and 24 px below
            // the top-left corner is exactly 30 away and selects corner 0.
            double distance = Math.sqrt(dxSquared + dySquared);
            if (RECT_CORNER_LONG >= distance) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Measures distance to each edge line along one axis only, so any point within
     * RECT_CORNER_LONG of the line counts, bounded only by the 10 dp hit test in ACTION_DOWN.
     * Edges are tested in the order left, top, right, bottom, and the first match wins.
     */
    private int isInSide(float currentX, float currentY) {
        for (int i = 0; i < 4; i++) {
            float touch = (i == 0 || i == 2) ? currentX : currentY;
            float edge = mFourPosition[i];
            float distance = Math.abs(touch - edge);
            if (distance <= RECT_CORNER_LONG) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setonImageDetailsSizeChanged(OnImageCutSizeChanged listener) {
        this.mImageCutSizeListener = listener;
    }

    public interface OnImageCutSizeChanged {
        /**
         * The arguments are pixel values in view coordinates, computed by updateCallBack.
         */
        void onImageCutSizeChanged(int x, int y, int width, int height);

    }

    /**
     * UnEditable makes onTouchEvent return false at once; drawing is unaffected.
     */
    public enum CutViewState {
        Editable, UnEditable;
    }



}
